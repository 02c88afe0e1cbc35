// Stand-in for iFlytek's update types.
package com.iflytek.autoupdate;

public enum UpdateType {
    NoNeed
}
