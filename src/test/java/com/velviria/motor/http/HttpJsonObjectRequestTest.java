/*
 * Checks that the request builds its headers from the stored token at each getHeaders() call
 * rather than fixing them at construction. The same request gains "Authorization: Bearer <token>"
 * after a token is stored and loses the header again once the token is set to an empty string.
 */
package com.velviria.motor.http;

import com.android.volley.Request;
import com.velviria.motor.utils.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HttpJsonObjectRequestTest {

    @Test
    public void sendsTheTokenOnlyWhileOneIsStored() throws Exception {
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, "https://api.scooter-share.example/v1/user", null, null, null);
        assertFalse(request.getHeaders().containsKey("Authorization"));
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).putToken("abc123");
        assertEquals("Bearer abc123", request.getHeaders().get("Authorization"));
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).putToken("");
        assertFalse(request.getHeaders().containsKey("Authorization"));
    }
}
