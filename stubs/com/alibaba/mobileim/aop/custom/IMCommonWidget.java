// Stand-in for Alibaba OpenIM's shared widget customiser: the hooks the app overrides, with default answers.
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.IYWAlertParams;

public class IMCommonWidget {
    protected final Pointcut pointcut;

    public IMCommonWidget(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean showCustomToast(Context context, String message, int length) {
        return false;
    }

    public AlertDialog getCustomDialog(Context context, int type, IYWAlertParams params, YWConversation conversation, YWMessage message) {
        return null;
    }

    public boolean needHidePullToRefreshView(Activity activity, YWConversation conversation, int firstVisibleItem) {
        return false;
    }
}
