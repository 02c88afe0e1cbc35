// Stand-in for Alipay (billing, not rebuilt): every payment answers resultStatus 6001, user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
