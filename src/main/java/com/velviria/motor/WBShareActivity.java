package com.velviria.motor;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * description：微博分享回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
