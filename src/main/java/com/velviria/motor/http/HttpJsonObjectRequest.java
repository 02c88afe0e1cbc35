/*
 * Volley calls getHeaders when it sends the request and calls parseNetworkResponse on a worker
 * thread when the reply arrives. The listener or error listener then receives the result on the
 * main thread. The token is read from MyPreference at send time, not at construction. A request
 * built earlier therefore carries whatever token is stored when it actually goes out.
 */
package com.velviria.motor.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request to the API: sends the body as JSON, parses the answer into a JSONObject and
 * carries "Authorization: Bearer <token>" while a login token is stored.
 */
public class HttpJsonObjectRequest extends JsonRequest<JSONObject> {

    public HttpJsonObjectRequest(int method, String url, JSONObject body,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body is passed on to JsonRequest as null, so the request is sent with no body.
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        String token = MyPreference.getInstance(MyApplication.getInstance()).getToken();
        if (!StringUtil.isBlank(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with PROTOCOL_CHARSET used when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // A reply that is valid JSON but not an object, such as a top-level array, throws
            // JSONException and ends up as a ParseError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding failures reach the error listener as a ParseError, never as a success.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
