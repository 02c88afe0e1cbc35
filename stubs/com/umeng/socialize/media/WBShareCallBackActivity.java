// Stand-in for Umeng's Weibo share return screen (no Weibo here, so it shows nothing).
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
