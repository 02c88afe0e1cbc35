// Stand-in for Alibaba OpenIM's group @-mention list customiser: the hooks the app overrides, with default answers.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMTribeAtPageOperation {
    protected final Pointcut pointcut;

    public IMTribeAtPageOperation(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public Class getChattingActivityClass() {
        return null;
    }

    public Intent getStartChatActivityIntent(Context context, String userId, String appKey, YWMessage atMessage) {
        return null;
    }
}
