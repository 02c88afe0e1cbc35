/*
 * Shows the about screen, with a back button that closes it using slide animations and a label
 * holding the app name resource followed directly by whatever DeviceUtil.GetVersion returns for
 * this context.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.utils.DeviceUtil;

public class AboutUsActivity extends BaseActivity {

    private Button activity_about_us_back_btn;
    private TextView activity_about_version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        activity_about_us_back_btn = (Button) findViewById(R.id.activity_about_us_back_btn);
        activity_about_version_tv = (TextView) findViewById(R.id.activity_about_version_tv);

        activity_about_us_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition is called right after finish() so that closing uses
                // these two slide animations instead of the default transition.
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        // The two strings are joined with no separator, so any spacing between name and version
        // must come from the resource or from GetVersion.
        activity_about_version_tv.setText(getResources().getString(R.string.app_name) + DeviceUtil.GetVersion(this));
    }
}
