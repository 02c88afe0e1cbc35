// Stand-in for Alibaba OpenIM's core: conversations kept in memory per user and contact, and a file manager.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileManager;

import java.util.HashMap;
import java.util.Map;

public class YWIMCore {
    private static final Map<String, YWConversation> CONVERSATIONS = new HashMap<>();
    private final String userId;

    YWIMCore(String userId) {
        this.userId = userId;
    }

    public ConversationService getConversationService() {
        return new ConversationService();
    }

    public YWFileManager getFileManager() {
        return new YWFileManager();
    }

    public class ConversationService {
        public YWConversation getConversation(EServiceContact contact) {
            String id = userId + "/" + contact.getId() + "/" + contact.getGroupId();
            synchronized (CONVERSATIONS) {
                YWConversation conversation = CONVERSATIONS.get(id);
                if (conversation == null) {
                    conversation = new YWConversation(id, YWConversationType.SHOP);
                    CONVERSATIONS.put(id, conversation);
                }
                return conversation;
            }
        }
    }
}
