// Stand-in for Alibaba OpenIM's conversation: an unread count tests set, and a sender that records messages.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    private final String id;
    private final YWConversationType type;
    private int unreadCount;
    private final List<YWMessage> messages = new ArrayList<>();

    public YWConversation(String id, YWConversationType type) {
        this.id = id;
        this.type = type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public YWConversationType getConversationType() {
        return type;
    }

    public List<YWMessage> getSentMessages() {
        return messages;
    }

    public Sender getMessageSender() {
        return new Sender();
    }

    public class Sender {
        /**
         * The timeout is ignored and nothing goes out: the message is only recorded and onSuccess
         * runs at once, unlike OpenIM, which sends it and can fail.
         */
        public void sendMessage(YWMessage message, long timeout, IWxCallback callback) {
            message.setConversationId(id);
            messages.add(message);
            if (callback != null) {
                callback.onSuccess(message);
            }
        }
    }
}
