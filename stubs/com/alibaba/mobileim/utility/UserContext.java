// Stand-in for Alibaba OpenIM's user context (an Intent extra, so Serializable).
package com.alibaba.mobileim.utility;

import java.io.Serializable;

public class UserContext implements Serializable {
    private final String appKey;
    private final String userId;

    public UserContext(String appKey, String userId) {
        this.appKey = appKey;
        this.userId = userId;
    }
}
