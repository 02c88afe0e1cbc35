/*
 * Displays the static guide layout; its only behavior is the back button, which goes through
 * onBackPressed like the system back key.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.view.View;

import com.velviria.motor.R;

/**
 * 用车指南页面：用车提示弹窗的内容
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.activity_guide_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
