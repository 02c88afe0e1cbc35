/*
 * Prints the app's state for a given position. Native graphics mode makes the final draw produce
 * real pixels in the PNG. The -Dlat and -Dlng system properties override the default coordinates.
 * The main looper is then run for a fixed five seconds so the backend replies and map updates
 * posted to it are handled before anything is read.
 */
package com.velviria.motor;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.velviria.motor.activity.MainActivity;
import com.velviria.motor.db.Bike;
import com.velviria.motor.db.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity on
 * Robolectric, sets the device location, then prints the screen's texts and the map's markers and
 * writes a screenshot to start.png in the build directory (target/ unless -Dbuild.dir gives another).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestUtil.startBackend();
        // The grant comes before setupActivity so the activity already has location permission
        // while it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // A value that is not a number fails here with NumberFormatException.
        location.setLatitude(Double.parseDouble(System.getProperty("lat", "22.5401")));
        location.setLongitude(Double.parseDouble(System.getProperty("lng", "113.9502")));
        location.setTime(System.currentTimeMillis());
        // The fix gets the current time on both the wall clock and the elapsed-realtime clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(LOCATION)).simulateLocation(location);
        // There is no condition to wait for, so this always takes about five seconds, idling the
        // looper every 50 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        System.out.println("== markers");
        for (Marker marker : activity.getMap().getMapScreenMarkers()) {
            Object o = marker.getObject();
            // A marker's object names it: a Station by its name, a Bike as "bike" plus its id,
            // anything else by String.valueOf (so "null" when absent).
            String name = o instanceof Station ? ((Station) o).getName() : o instanceof Bike ? "bike " + ((Bike) o).getId() : String.valueOf(o);
            System.out.println(marker.getPosition().latitude + "," + marker.getPosition().longitude + " " + name);
        }
        // The decor view is measured and laid out at exactly 1080x1920 before drawing, whatever
        // Robolectric's default display size is.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // -Dbuild.dir picks the output directory. The file is overwritten on each run.
        File file = new File(System.getProperty("build.dir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /**
     * Same string as Context.LOCATION_SERVICE.
     */
    private static final String LOCATION = "location";

    /**
     * Depth-first over the view tree. A view that is not visible is skipped along with all its
     * children, and empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
