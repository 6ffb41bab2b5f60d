/*
 * Runs each Volley request through OkHttp. It merges the request's headers with the extra ones,
 * maps Volley's method code to a method name, builds an OkHttp body, and executes the call
 * synchronously using the request's timeout. The status, headers and body stream come back as
 * Volley's HttpResponse.
 */
package com.bradara.utilcode.vendor.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Volley's HTTP stack on OkHttp, as the platform's own connections are on Android, so that PATCH
 * (payApp) is sent on any JVM too.
 */
class OkHttpStack extends BaseHttpStack {
    /** By Volley's Request.Method: GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH. */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    /**
     * There is one client per stack; the per-call clients made by newBuilder share its connection
     * pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // Extra headers are applied last, so they override request headers with the same name.
        headers.putAll(additionalHeaders);
        byte[] body = request.getBody();
        // DEPRECATED_GET_OR_POST becomes POST only when there is a body; other codes index
        // METHODS, so Request.Method.PATCH (7) gives "PATCH".
        String method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
                ? (body == null ? "GET" : "POST") : METHODS[request.getMethod()];
        // OkHttp rejects POST, PUT and PATCH without a body, so these get an empty one; other
        // methods send a body only when the request has one, such as a DELETE with bytes.
        RequestBody requestBody = body == null && !method.matches("POST|PUT|PATCH") ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl()).method(method, requestBody);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // Volley's timeout in milliseconds is applied to both connect and read.
        long timeout = request.getTimeoutMs();
        Response response = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(builder.build()).execute();
        // Each value of a repeated header becomes its own Header entry.
        List<Header> responseHeaders = new ArrayList<>();
        for (String name : response.headers().names()) {
            for (String value : response.headers(name)) {
                responseHeaders.add(new Header(name, value));
            }
        }
        // contentLength is -1 when the length is unknown; the body stream is left open for Volley
        // to read.
        return new HttpResponse(response.code(), responseHeaders, (int) response.body().contentLength(), response.body().byteStream());
    }
}
