/*
 * Base activity that BikeInfoActivity and other screens extend. On creation it makes the status
 * bar translucent on KitKat and later and turns on status bar tinting. It then picks the window
 * theme and the tint drawable by whether the current time falls inside a fixed window. It also
 * calls into the analytics agent on every resume and pause.
 */
package com.velviria.motor.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velviria.motor.R;
import com.velviria.motor.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.d;

/**
 *  基类Activity
 */
public class BaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//android4.4以上版本状态栏设置透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			setTranslucentStatus();
		}

		//圣诞节期间使用红色风格，其余时间为正常风格
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
		systemBarTintManager.setStatusBarTintEnabled(true);
		// Each branch sets a theme and a tint drawable together, so the status bar colour always
		// matches the theme. The check runs on every activity creation, so screens opened inside
		// the window get the red style.
		if (TimeUtil.isCurrentInTimeScope("2017-12-20 00:00:00", "2017-12-25 23:59:59")){
			setTheme(R.style.AppTheme_Red);
			systemBarTintManager.setStatusBarTintResource(R.drawable.shape_red_title_bar);
		}else {
			setTheme(R.style.AppTheme);
			systemBarTintManager.setStatusBarTintResource(R.drawable.shape_title_bar);
		}

		//友盟推送设置
		d.a(this).h();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		//友盟统计
		MobclickAgent.a(this);
	}

}
