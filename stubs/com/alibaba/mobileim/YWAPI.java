// Stand-in for Alibaba OpenIM's entry point (a chat service): hands out kits and cores per user.
package com.alibaba.mobileim;

public class YWAPI {
    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId);
    }

    public static YWIMCore createIMCore(String userId, String appKey) {
        return new YWIMCore(userId);
    }
}
