// Stand-in for Alibaba OpenIM's UI kit: login always succeeds, the chat intent opens the WxChattingActvity stand-in.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.ui.WxChattingActvity;

public class YWIMKit {
    private final String userId;

    YWIMKit(String userId) {
        this.userId = userId;
    }

    public LoginService getLoginService() {
        return new LoginService();
    }

    /**
     * The count is dropped and no launcher badge is set, unlike OpenIM's kit.
     */
    public void setShortcutBadger(int count) {
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        Intent intent = new Intent().setClassName("com.velviria.motor", WxChattingActvity.class.getName());
        intent.putExtra("userId", userId);
        intent.putExtra("contactId", contact.getId());
        intent.putExtra("groupId", contact.getGroupId());
        return intent;
    }

    public YWIMCore getIMCore() {
        return new YWIMCore(userId);
    }

    public static class LoginService {
        public void login(YWLoginParam param, final IWxCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}
