// Stand-in for Umeng share's settings: the progress dialog callers hand in.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
