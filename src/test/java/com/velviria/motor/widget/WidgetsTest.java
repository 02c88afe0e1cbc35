/*
 * Robolectric tests for two widgets. SlidingLockView is driven by synthetic touch slides and must
 * report a lock only when a slide reaches its right edge, and only once until resetView.
 * CountTimer shows the remaining time as mm:ss, with its ticks run by advancing the main looper's
 * clock, and must stop updating once cancelled.
 */
package com.velviria.motor.widget;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The y of 40 is the middle of the 80-pixel-high view laid out in the test.
     */
    private static void touch(SlidingLockView v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, 40, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Every slide starts at x 40, near the left end, and is released where it stops.
     */
    private static void slide(SlidingLockView v, float toX) {
        touch(v, MotionEvent.ACTION_DOWN, 40);
        touch(v, MotionEvent.ACTION_MOVE, toX);
        touch(v, MotionEvent.ACTION_UP, toX);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void slidingLockLocksOnlyAtTheEnd() {
        SlidingLockView view = new SlidingLockView(RuntimeEnvironment.getApplication());
        // Lays the view out at 400 by 80 without a window, so its width, and therefore the end of
        // the track, is known.
        view.layout(0, 0, 400, 80);
        final int[] locked = {0};
        view.setmCallBack(new SlidingLockView.CallBack() {
            public void onSlide(int startX) {
            }

            public void onLocked() {
                locked[0]++;
            }
        });
        // Halfway across (x 200) does not lock.
        slide(view, 200);
        assertEquals(0, locked[0]);
        slide(view, 400);
        assertEquals(1, locked[0]);
        // A slide after locking does not fire again; resetView re-arms the view for the next full
        // slide.
        slide(view, 400);
        assertEquals(1, locked[0]);
        view.resetView();
        slide(view, 400);
        assertEquals(2, locked[0]);
    }

    @Test
    public void countTimerCountsDownAndCancels() {
        CountTimer timer = new CountTimer(RuntimeEnvironment.getApplication());
        timer.startTimer(65000, 1000);
        // 65000 ms is shown as 01:05, and each one-second tick lowers it by one second.
        assertEquals("01:05", timer.getText().toString());
        idle(1);
        assertEquals("01:04", timer.getText().toString());
        idle(70);
        // After 70 more seconds the timer has finished and stays at 00:00 rather than going
        // negative.
        assertEquals("00:00", timer.getText().toString());

        timer.startTimer(65000, 1000);
        idle(2);
        // Two ticks give 01:03, and once cancelled the text stays there through 10 more seconds.
        timer.cancelTimer();
        idle(10);
        assertEquals("01:03", timer.getText().toString());
    }
}
