package com.velviria.motor.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Turns a bike's bluetooth field into the address the BLE client uses: twelve hex digits,
     * with or without separators, become "AA:BB:CC:DD:EE:FF". Anything else is returned as it is.
     */
    public static String bluetoothMac(String bluetooth) {
        if (bluetooth == null) {
            return null;
        }
        String hex = bluetooth.trim().replaceAll("[:\\-\\s]", "").toUpperCase(Locale.US);
        if (!hex.matches("[0-9A-F]{12}")) {
            return bluetooth;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                mac.append(':');
            }
            mac.append(hex, i, i + 2);
        }
        return mac.toString();
    }

    /** The text with the span over all of it; the TextView then handles clicks on it. */
    public static CharSequence setSpanString(ClickableSpan span, String text, TextView textView) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        return spannable;
    }
}
