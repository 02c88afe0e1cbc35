// Stand-in for Alibaba OpenIM's customer-service contact.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    private final String id;
    private final int groupId;

    public EServiceContact(String id, int groupId) {
        this.id = id;
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }
}
