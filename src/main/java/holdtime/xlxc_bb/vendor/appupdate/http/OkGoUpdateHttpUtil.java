/*
 * Adapts the update library's callback interface to OkGo requests. asyncGet and asyncPost send the
 * params and pass either the body text or the exception text to the callback. download announces
 * the start with onBefore, then saves to path/fileName, reporting progress and finally either the
 * File or an error.
 */
package holdtime.xlxc_bb.vendor.appupdate.http;

import androidx.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

/**
 * update_app's HttpManager on OkGo: the update check and the APK download.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        OkGo.<String>get(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body string is passed on as received, whatever the HTTP status OkGo treated
                // as success.
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // String.valueOf turns a null exception into the text "null", so onError always
                // receives a string.
                callBack.onError(String.valueOf(response.getException()));
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        OkGo.<String>post(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callBack.onError(String.valueOf(response.getException()));
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final HttpManager.FileCallback callback) {
        // onBefore fires before the request is queued, even when the download later fails.
        callback.onBefore();
        OkGo.<File>get(url).execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError(String.valueOf(response.getException()));
            }

            @Override
            public void downloadProgress(Progress progress) {
                // OkGo's fraction and total size are passed straight through without scaling.
                callback.onProgress(progress.fraction, progress.totalSize);
            }
        });
    }
}
