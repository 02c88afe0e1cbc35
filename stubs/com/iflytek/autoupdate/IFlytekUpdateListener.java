// Stand-in for iFlytek's update callback (code 0 = answered).
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {
    void onResult(int code, d_2 info);
}
