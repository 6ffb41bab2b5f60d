package com.bradara.utilcode.vendor.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley string and JSON requests on one app-wide queue, with form params, headers and a timeout.
 */
public class XY_VolleyRequest<T> {
    /**
     * One queue per process, built from the application context so that no activity is held.
     */
    private static RequestQueue requestQueue;
    private final Context context;

    public XY_VolleyRequest(Context context) {
        this.context = context;
    }

    /**
     * synchronized so concurrent first calls create only one queue.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack());
        }
        return requestQueue;
    }

    /**
     * params go as a form body (null: none), headers are added (null: none), timeout in ms.
     */
    public void stringRequest(int method, String url, final Map<String, String> params, final Map<String, String> headers,
                              int timeout, final XY_VolleyCallBackListener<String> listener) {
        // The URL is escaped before Volley sees it; the listener is held until the request
        // completes.
        StringRequest request = new StringRequest(method, ascii(url), listener::onSuccessResponse, listener::onErrorResponse) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // null means no form body is sent.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A given map is used as is, not merged with Volley's default headers.
                return headers != null ? headers : super.getHeaders();
            }

            // Text without a charset in Content-Type is read as UTF-8, not ISO-8859-1.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        add(request, timeout);
    }

    /**
     * body is sent as JSON (null: none), headers are added (null: none), timeout in ms.
     */
    public void jsonObjectRequest(int method, String url, JSONObject body, final Map<String, String> headers,
                                  int timeout, final XY_VolleyCallBackListener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(method, ascii(url), body, listener::onSuccessResponse, listener::onErrorResponse) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }
        };
        add(request, timeout);
    }

    /** Percent-encodes non-ASCII bytes and spaces, as the platform's HTTP client does with such URLs. */
    private static String ascii(String url) {
        StringBuilder sb = new StringBuilder();
        // Example: "a b/é" becomes "a%20b/%C3%A9"; other ASCII characters, reserved ones included,
        // stay as they are.
        for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
            // b & 0xff turns a negative byte into 0 to 255, so the escape always has two hex
            // digits.
            sb.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return sb.toString();
    }

    private void add(Request<?> request, int timeout) {
        // No retries: a timed-out request fails at once instead of being resent with backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue(context).add(request);
    }
}
