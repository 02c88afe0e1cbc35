// Stand-in for Alibaba OpenIM's chat screen: an empty Activity the chat intent points at.
package com.alibaba.mobileim.ui;

import android.app.Activity;

public class WxChattingActvity extends Activity {
}
