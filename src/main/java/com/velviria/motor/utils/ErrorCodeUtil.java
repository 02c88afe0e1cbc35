/*
 * Shows a short toast for a failed request. showResult uses the server's message, or a text built
 * from the status code when that message is null or whitespace. showVolleyError picks a string
 * resource by the error's Volley subclass. Both use the Context given at construction.
 */
package com.velviria.motor.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.velviria.motor.R;

/**
 * Tells the user what went wrong: the server's message for a failed status, or a text for each
 * kind of Volley error.
 */
public class ErrorCodeUtil {

    /**
     * An Activity passed in here stays referenced for as long as this object lives.
     */
    private final Context context;

    public ErrorCodeUtil(Context context) {
        this.context = context;
    }

    public void showResult(int status, String message) {
        if (StringUtil.isBlank(message)) {
            // Puts the status into the base_error_status text, so a 500 with no message still
            // tells the user something.
            message = context.getString(R.string.base_error_status, status);
        }
        ToastUtil.show(context, message);
    }

    public void showVolleyError(VolleyError error) {
        int text;
        // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested before
        // NetworkError or it would get the generic network text.
        if (error instanceof TimeoutError) {
            text = R.string.base_error_timeout;
        } else if (error instanceof NoConnectionError) {
            text = R.string.base_error_no_connection;
        } else if (error instanceof AuthFailureError) {
            text = R.string.base_error_auth;
        } else if (error instanceof ServerError) {
            text = R.string.base_error_server;
        } else if (error instanceof NetworkError) {
            text = R.string.base_error_network;
        } else if (error instanceof ParseError) {
            text = R.string.base_error_parse;
        } else {
            // Any other VolleyError, including the base class itself, falls through to the unknown
            // text.
            text = R.string.base_error_unknown;
        }
        ToastUtil.show(context, context.getString(text));
    }
}
