// Stand-in for Umeng's in-app card close callback (name as the callers spell it).
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {
    void onColse();
}
