// Stand-in for Alibaba OpenIM's list dialog; its builder is a plain AlertDialog.Builder.
package com.alibaba.mobileim.fundamental.widget;

import android.app.Activity;
import android.app.AlertDialog;

public class WxAlertDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Activity activity) {
            super(activity);
        }
    }
}
