// Stand-in for iFlytek's update info: a() is the update type.
package com.iflytek.autoupdate;

public class d_2 {
    private final UpdateType type;

    d_2(UpdateType type) {
        this.type = type;
    }

    public UpdateType a() {
        return type;
    }
}
