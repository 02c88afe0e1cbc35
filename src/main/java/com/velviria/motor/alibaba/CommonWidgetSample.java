/*
 * Customizes shared IM widgets: toasts are shown centred on screen, no custom dialog is supplied,
 * and the pull-to-refresh view is kept visible.
 */
package com.velviria.motor.alibaba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMCommonWidget;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.IYWAlertParams;

public class CommonWidgetSample extends IMCommonWidget{

     public CommonWidgetSample(Pointcut pointcut) {
         super(pointcut);
     }

    /**
     * 自定义Toast样式，居中显示
     *
     *
     */

    @Override
    public boolean showCustomToast(Context context, String message, int length) {
        Toast toast = Toast.makeText(context, message, length);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return true;
    }

    /**
     * 自定义弹出框，此处不做定制
     */

    @Override
    public AlertDialog getCustomDialog(Context context, int type, IYWAlertParams alertParams, YWConversation conversation, YWMessage message) {
        // Returning null supplies no custom dialog for any type or alert parameters.
        return null;
    }

    /**
     * 是否需要隐藏下拉刷新视图
     *
     *
     * @return 是否需要隐藏下拉动画视图组件false是不隐藏
     */
    @Override
    public boolean needHidePullToRefreshView(Activity activity, YWConversation conversation, int firstVisibleItem) {
         // False for every conversation and scroll position, so the refresh view is never hidden.
         return false;
    }

}
