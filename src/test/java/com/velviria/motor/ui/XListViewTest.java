/*
 * Drives XListView through real touch events under Robolectric. The test covers pull-down refresh,
 * pull-up load more, footer clicks and the hint texts shown during and after each. A listener
 * counts onRefresh and onLoadMore calls. stopRefresh and stopLoadMore have to be called before
 * another load is accepted, and setPullLoadEnable(false) has to silence both the footer click and
 * the pull.
 */
package com.velviria.motor.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.ui.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView list;

    /**
     * Presses at y 300, moves by dy and releases there. Positive dy pulls the header down and
     * negative dy pulls the footer up.
     */
    private void drag(float dy) {
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 300 + dy);
        touch(MotionEvent.ACTION_UP, 300 + dy);
    }

    private void touch(int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 100, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
        // Runs the work the list posts while handling the event, such as its scroll back, before
        // the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String hint(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return list.getContext().getString(id);
    }

    @Test
    public void refreshAndLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(list);
        final int[] calls = {0, 0};
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls[0]++;
            }

            public void onLoadMore() {
                calls[1]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The header is added as position 0, so adapter items start at position 1 and position 0
        // gives null.
        assertEquals(1, list.getHeaderViewsCount());
        assertNull(list.getItemAtPosition(0));
        assertEquals("a", list.getItemAtPosition(1));

        // A 300-pixel pull passes the refresh threshold: onRefresh runs once and the header shows
        // the loading hint until stopRefresh.
        drag(300);
        assertEquals(1, calls[0]);
        assertEquals(str(R.string.xlistview_header_hint_loading), hint(R.id.xlistview_header_hint_tv));
        list.stopRefresh();
        assertEquals(str(R.string.xlistview_header_hint_normal), hint(R.id.xlistview_header_hint_tv));

        // Load more starts disabled; enabling it adds the footer, which needs a layout pass before
        // it can be pulled.
        list.setPullLoadEnable(true);
        shadowOf(Looper.getMainLooper()).idle();
        drag(-300);
        assertEquals(1, calls[1]);
        assertEquals(str(R.string.xlistview_footer_hint_loading), hint(R.id.xlistview_footer_hint_tv));
        // A footer click while loading is ignored, so the count stays 1 until stopLoadMore, after
        // which a click loads again.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        assertEquals(str(R.string.xlistview_footer_hint_normal), hint(R.id.xlistview_footer_hint_tv));
        list.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals(2, calls[1]);
        list.stopLoadMore();
        // Once disabled, neither a footer click nor a pull calls onLoadMore, and no later gesture
        // started a refresh.
        list.setPullLoadEnable(false);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        drag(-300);
        assertEquals(2, calls[1]);
        assertEquals(1, calls[0]);
    }
}
