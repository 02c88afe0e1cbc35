/*
 * Opens the about screen and checks two things: the version line shows the app name followed
 * directly by "1.0.0", and the back button finishes the activity.
 */
package com.velviria.motor.activity;

import android.widget.TextView;

import com.velviria.motor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsNameAndVersionAndBackFinishes() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        TextView version = (TextView) activity.findViewById(R.id.activity_about_version_tv);
        // There is no separator between the app name and the version.
        assertEquals(activity.getString(R.string.app_name) + "1.0.0", version.getText().toString());
        activity.findViewById(R.id.activity_about_us_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
