/*
 * Turns a Volley request error into one short Chinese toast for the user. checkError first singles
 * out a missing connection. It then sorts the remaining errors by their type or cause into
 * bad-request, parse, memory, authorization, server and timeout messages. Connection-like causes
 * fall to a generic no-internet message. Any exception raised while classifying is printed and its
 * own message shown instead.
 */
package com.veltanix.remotelearning.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class VolleyErrorManager {
    public static void checkError(Context context, VolleyError error) {
        try {
            // Checked first because NoConnectionError is a kind of NetworkError and would
            // otherwise reach the generic branch at the end.
            if (error instanceof NoConnectionError) {     // 没有网络错误
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nf = null;
                if (cm != null) {
                    nf = cm.getActiveNetworkInfo();
                }
                // An active network means the device itself is online, so the failure is put on
                // the server side. No network, or no ConnectivityManager, gives the device message
                // instead.
                if (nf != null && nf.isConnectedOrConnecting()) {
                    Toast.makeText(context, "服务器无法连接到互联网", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "您的设备无法连接到互联网", Toast.LENGTH_SHORT).show();
                }

            } else if (!(error instanceof NetworkError)
                    && !(error.getCause() instanceof ConnectException)
                    && !(error.getCause() != null
                    && error.getCause().getMessage() != null && error
                    .getCause().getMessage().contains("connection"))) {
                // Reached only for errors that are not NetworkError and whose cause is neither
                // ConnectException nor has a message containing lowercase "connection". The
                // branches are tried in order and the first match wins. A cause message
                // "Connection timed out" has a capital C, so it passes this filter and can reach
                // the timeout branch.
                if (error.getCause() instanceof MalformedURLException) { // 错误请求
                    Toast.makeText(context, "错误请求", Toast.LENGTH_SHORT).show();

                } else if (error instanceof ParseError
                        || error.getCause() instanceof IllegalStateException
                        || error.getCause() instanceof JSONException
                        || error.getCause() instanceof XmlPullParserException) { // 解析错误
                    Toast.makeText(context, "解析异常", Toast.LENGTH_SHORT).show();
                } else if (error.getCause() instanceof OutOfMemoryError) { // 内存溢出
                    Toast.makeText(context, "内存溢出", Toast.LENGTH_SHORT).show();
                }
                // login failure
                else if (error instanceof AuthFailureError) { // 身份验证错误
                    Toast.makeText(context, "token已过期，请重新登录", Toast.LENGTH_SHORT).show();
                }
                // server error
                else if (error instanceof ServerError
                        || error.getCause() instanceof ServerError) { // 服务器无响应

                    Toast.makeText(context, "服务器无响应", Toast.LENGTH_SHORT).show();

                } else if (error instanceof TimeoutError
                        || error.getCause() instanceof SocketTimeoutException
                        || error.getCause() instanceof ConnectTimeoutException
                        || error.getCause() instanceof SocketException
                        || (error.getCause() != null
                        && error.getCause().getMessage() != null && error
                        .getCause().getMessage()
                        .contains("Connection timed out"))) { // 服务器连接超时

                    // SocketException also counts as a timeout here. An error matching none of
                    // these branches shows no toast.
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Connection-like errors other than NoConnectionError end here, for example one
                // whose cause is a ConnectException.
                Toast.makeText(context, "您的设备无法连接到互联网", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while classifying, such as a null error throwing on getCause, is printed
            // and its localized message is toasted instead.
            e.printStackTrace();
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
