// Stand-in for Alibaba OpenIM's message (an Intent extra, so Serializable).
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

public class YWMessage implements Serializable {
    private final String content;
    private String conversationId;
    private boolean needSave;

    YWMessage(String content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }
}
