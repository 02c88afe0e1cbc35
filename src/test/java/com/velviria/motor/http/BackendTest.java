package com.velviria.motor.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviria.motor.TestUtil;
import com.velviria.motor.app.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private JSONObject answer;
    private VolleyError error;

    @Test
    public void stationRequestOfTheMapReachesTheStandIn() throws Exception {
        TestUtil.startBackend();
        String url = String.format("https://api.scooter-share.example/v1/station/nearby?coordinate=%s&lng=%f&lat=%f&distance=%d&page=%d&per_page=%d",
                "WGS-84", 113.95, 22.54, 10000, 1, 20);
        MyApplication.getHttpQueue().add(new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                answer = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error = e;
            }
        }));
        TestUtil.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer != null || error != null;
            }
        });
        assertNull(String.valueOf(error), error);
        assertEquals(200, answer.getInt("status"));
        assertTrue(answer.getJSONArray("stations").length() > 0);
    }
}
