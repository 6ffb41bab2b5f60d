package com.bradara.utilcode.vendor.volley;

import com.android.volley.VolleyError;

/**
 * Result of an XY_VolleyRequest, delivered on the main thread.
 */
public interface XY_VolleyCallBackListener<T> {

    void onSuccessResponse(T response);

    /**
     * Called for network failures, timeouts and non-2xx status codes alike.
     */
    void onErrorResponse(VolleyError error);
}
