/*
 * Unit tests for the string, time and error-message helpers. Time checks use strings built
 * relative to the current clock in the "yyyy-MM-dd HH:mm:ss" form the helpers parse. The error
 * checks read each message back from Robolectric's latest toast, so every showResult or
 * showVolleyError call must show exactly one toast.
 */
package com.velviria.motor.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.velviria.motor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Formats now plus an offset in the form TimeUtil parses; at(-3600000) is one hour ago and
     * at(3600000) is one hour ahead.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void stringRules() {
        // Twelve hex digits are upper-cased and split into colon-separated pairs. Text already in
        // that form is kept, other text is returned unchanged, and null stays null.
        assertEquals("A4:C1:38:0D:2F:11", StringUtil.bluetoothMac("a4c1380d2f11"));
        assertEquals("A4:C1:38:0D:2F:11", StringUtil.bluetoothMac("A4:C1:38:0D:2F:11"));
        assertEquals("beacon", StringUtil.bluetoothMac("beacon"));
        assertNull(StringUtil.bluetoothMac(null));
        assertTrue(StringUtil.isBlank(null));
        assertTrue(StringUtil.isBlank("  "));
        assertFalse(StringUtil.isBlank("a"));
        // Two nulls count as equal, while null against a value is unequal in either order.
        assertTrue(StringUtil.isEquals(null, null));
        assertTrue(StringUtil.isEquals("WGS-84", "WGS-84"));
        assertFalse(StringUtil.isEquals("WGS-84", null));
        assertFalse(StringUtil.isEquals(null, "GCJ-02"));
    }

    @Test
    public void timeScopeAndDurations() {
        assertTrue(TimeUtil.isCurrentInTimeScope(at(-3600000), at(3600000)));
        // A range wholly in the past is false, and an unparsable start gives false instead of
        // throwing.
        assertFalse(TimeUtil.isCurrentInTimeScope("2017-12-20 00:00:00", "2017-12-25 23:59:59"));
        assertFalse(TimeUtil.isCurrentInTimeScope("bad", at(3600000)));
        long mills = TimeUtil.getMillsExpend("2018-01-01 10:00:00", "2018-01-01 11:05:30");
        // 10:00:00 to 11:05:30 is 65 min 30 s, that is 3,930,000 ms. Minutes are truncated to 65,
        // and the text form shows 1 hour 5 minutes, dropping the seconds.
        assertEquals(3930000, mills);
        assertEquals(65, TimeUtil.getMinutesExpend("2018-01-01 10:00:00", "2018-01-01 11:05:30"));
        assertEquals("1小时5分钟", TimeUtil.getStrTimeExpend(mills));
        // 12 min 59 s is shown as 12 minutes, so seconds are truncated, not rounded.
        assertEquals("12分钟", TimeUtil.getStrTimeExpend(12 * 60000 + 59000));
        // A null end means now; the upper bound leaves a minute of slack for a slow run. A null
        // start gives 0.
        long ongoing = TimeUtil.getMillsExpend(at(-120000), null);
        assertTrue(ongoing >= 120000 && ongoing < 180000);
        assertEquals(0, TimeUtil.getMillsExpend(null, at(0)));
    }

    @Test
    public void errorMessages() {
        ErrorCodeUtil util = new ErrorCodeUtil(context);
        // A non-empty message is shown as given, while an empty one falls back to a text that
        // includes the code.
        util.showResult(400100, "余额不足");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        util.showResult(500, "");
        assertEquals("请求失败（500）", ShadowToast.getTextOfLatestToast());
        // Each Volley error type maps to its own string. Volley's NoConnectionError extends
        // NetworkError, so the mapping must test the subclass first for the two to differ; a plain
        // VolleyError gets the unknown text.
        VolleyError[] errors = {new TimeoutError(), new NoConnectionError(), new AuthFailureError(),
                new ServerError(), new NetworkError(), new ParseError(), new VolleyError()};
        int[] texts = {R.string.base_error_timeout, R.string.base_error_no_connection, R.string.base_error_auth,
                R.string.base_error_server, R.string.base_error_network, R.string.base_error_parse, R.string.base_error_unknown};
        for (int i = 0; i < errors.length; i++) {
            util.showVolleyError(errors[i]);
            assertEquals(context.getString(texts[i]), ShadowToast.getTextOfLatestToast());
        }
    }
}
