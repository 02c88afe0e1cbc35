/*
 * Robolectric tests for the share dialogs, the revert dialog and the bike panel adapter. Each test
 * creates a bare Activity and clears the static list of recorded share actions, then drives the
 * dialogs through their builders and clicks views found by id. It checks visibility, the recorded
 * share actions, toasts, the clipboard and the adapter's bound text. Animations and toasts are
 * posted to the paused main looper, so the tests advance its clock with idle() before checking the
 * outcome.
 */
package com.velviria.motor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velviria.motor.R;
import com.velviria.motor.adapter.BikesPanelAdapter;
import com.velviria.motor.db.Bike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs and the adapter that no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * The five share targets of each dialog, in the order of the first five SHARE_MEDIA constants.
     * shareDialogsPickTheirPlatform relies on index i matching values()[i].
     */
    private static final int[] SHEET = {R.id.share_panel_wechat_ly, R.id.share_panel_circle_ly, R.id.share_panel_sina_ly,
            R.id.share_panel_qq_ly, R.id.share_panel_zone_ly};
    private static final int[] PANEL = {R.id.view_share_wechat, R.id.view_share_circle, R.id.view_share_sina,
            R.id.view_share_qq, R.id.view_share_qzone};
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // SHARED is static and outlives a test, so it is cleared to make index 0 the first share
        // of this test.
        ShareAction.SHARED.clear();
    }

    private static void idle(long millis) {
        // Robolectric's paused looper runs delayed posts, such as animation steps and toasts, only
        // when its clock is advanced like this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Dialog shareDialog() {
        new ShareDialog(activity).builder().setTitle("闪影行").setContent("快来骑车").setWebUrl("https://a.example/i")
                .setImgUrl("https://a.example/logo.png").show();
        // The dialog the builder just showed, taken from Robolectric's record.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog shareAnimDialog() {
        new ShareAnimDialog(activity).builder().setTitle("闪影行").setWebUrl("https://a.example/i").show();
        // Lets the panel's entry animation finish before the test clicks inside it.
        idle(600);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareDialogSharesAndCloses() {
        Dialog sheet = shareDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_panel_wechat_ly).performClick();
        assertFalse(sheet.isShowing());
        ShareAction share = ShareAction.SHARED.get(0);
        assertEquals("闪影行 快来骑车 https://a.example/i https://a.example/logo.png",
                share.title + " " + share.text + " " + share.targetUrl + " " + ((UMImage) share.media).url);
        // The success toast is posted, so the looper has to run before it can be read.
        idle(0);
        assertEquals("真会玩，分享成功啦～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAnimDialogSharesCopiesAndAnimatesOut() {
        Dialog panel = shareAnimDialog();
        // The link view copies a fixed download address and records no share. The panel stays open
        // until its exit animation ends about 400 ms later.
        panel.findViewById(R.id.view_share_link).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShareAction.SHARED.isEmpty());
        assertTrue(panel.isShowing());
        idle(400);
        assertFalse(panel.isShowing());
        panel = shareAnimDialog();
        // Tapping the parent view also dismisses the panel after the same delay.
        panel.findViewById(R.id.view_share_parent).performClick();
        idle(400);
        assertFalse(panel.isShowing());
    }

    @Test
    public void shareDialogsPickTheirPlatform() {
        for (int i = 0; i < 5; i++) {
            shareDialog().findViewById(SHEET[i]).performClick();
            shareAnimDialog().findViewById(PANEL[i]).performClick();
            // Each pass adds two actions: index 2i from the sheet and 2i+1 from the panel, both
            // expected on platform i.
            assertEquals(SHARE_MEDIA.values()[i], ShareAction.SHARED.get(2 * i).platform);
            assertEquals(SHARE_MEDIA.values()[i], ShareAction.SHARED.get(2 * i + 1).platform);
        }
    }

    @Test
    public void revertDialogRunsListenerAndCloses() {
        final boolean[] next = {false};
        new RevertDialog(activity).builder().setTitle("还车成功").setMsg("").setNextButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next[0] = true;
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty message is expected to leave the text already in the view rather than blank it.
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // No deal button was set, so it stays hidden and only the next button shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_deal).getVisibility());
        dialog.findViewById(R.id.btn_next).performClick();
        assertTrue(next[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bikesPanelAdapterRow() {
        Bike bike = new Bike();
        bike.setId(7);
        bike.setBattery_level(80);
        bike.setMileage_left(8000);
        View row = new BikesPanelAdapter(activity, Collections.singletonList(bike)).getView(0, null, null);
        // The id is zero-padded to six digits and the battery level is shown as-is. Mileage 8000
        // is shown as "8.0", that is, divided by 1000 with one decimal, and the arc's progress
        // equals the battery level.
        assertEquals("000007", ((TextView) row.findViewById(R.id.item_bike_panel_id_tv)).getText().toString());
        assertEquals("80", ((TextView) row.findViewById(R.id.item_bike_panel_electric_tv)).getText().toString());
        assertEquals("8.0", ((TextView) row.findViewById(R.id.item_bike_panel_endurance_tv)).getText().toString());
        assertEquals(80, ((ArcProgress) row.findViewById(R.id.item_bike_panel_electric_progress)).getProgress());
    }
}
