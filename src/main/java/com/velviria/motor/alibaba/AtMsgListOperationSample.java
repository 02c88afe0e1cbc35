/*
 * Customizes the group @-mention list so that opening a mention starts the kit's chat activity for
 * that group, carrying the mentioned message.
 */
package com.velviria.motor.alibaba;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMTribeAtPageOperation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.utility.UserContext;

/**
 * 定制群聊@我列表界面
 */
public class AtMsgListOperationSample extends IMTribeAtPageOperation {

    public AtMsgListOperationSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Deprecated
    @Override
    public Class getChattingActivityClass() {
        return WxChattingActvity.class;
    }

    @Override
    public Intent getStartChatActivityIntent(Context ctx, String userId, String appKey, YWMessage atMessage) {
        // The intent carries the Tribe conversation type, the message's conversation id, a
        // UserContext built from the app key and user id, and the mention message itself under
        // atMsg.
        Intent intent = new Intent(ctx, WxChattingActvity.class);
        intent.putExtra("conversationType", YWConversationType.Tribe);
        intent.putExtra("conversationId", atMessage.getConversationId());
        intent.putExtra("user_context", new UserContext(appKey, userId));
        intent.putExtra("atMsg", atMessage);
        // CLEAR_TOP brings an existing chat activity forward and closes those above it instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

}
