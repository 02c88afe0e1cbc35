// Stand-in for Alibaba media upload's failure reason.
package com.alibaba.sdk.android.media.utils;

public class FailReason {
    private final String message;

    public FailReason(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
