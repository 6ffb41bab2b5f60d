/*
 * Wraps ExoPlayer so that setPlayWhenReady and seekTo reach the player only once a license is
 * held. setApiKey must run first: it stores the key in static state shared by every instance and
 * sets the initialized flag. Without that flag, both calls toast the not-initialized message and
 * do nothing. While no license is held, they instead POST to the license endpoint on a worker
 * thread and store the reply's license, so later calls pass straight through.
 */
package com.raldalor.neutvplayer.ui;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.raldalor.neutvplayer.https.Result;
import com.raldalor.neutvplayer.util.F;
import com.raldalor.neutvplayer.util.MToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class RaldalorPlayer extends SimpleExoPlayer {

    /**
     * Static, so it holds the context of the most recently constructed player, and every toast in
     * this class uses it.
     */
    private static Context context;
    private static boolean isLicense;
    private static String apiKey = "";
    private static String license;
    private static boolean isInitContext;

    /**
     * Also passes the key and context to F and calls F.init, then sets the flag that
     * checkInitContext demands.
     */
    public static void setApiKey(String apikey, Context c) {
        apiKey = apikey;
        F.apiKey = apikey;
        F.context = c;
        F.init(c);
        isInitContext = true;
    }

    /**
     * Parses the reply as a Result. A failed result or an empty license string gives false with
     * the friendly message toasted; a non-empty license sets isLicense to true.
     */
    private static boolean checkLicense() {
        Result result = F.fromJson(checkLicense(""), Result.class);
        if (!result.isSuccess()) {
            MToast.showText(context, result.getFriendlyMessage());
            return false;
        }

        license = result.getData().getLicense();
        if (!license.isEmpty()) {
            isLicense = true;
        } else {
            if (context != null) {
                MToast.showText(context, result.getFriendlyMessage());
            }
            isLicense = false;
        }

        return isLicense;
    }

    // Requests a license on a background thread and blocks until the response body is read.
    private static String checkLicense(String drm_url) {
        try {
            // The thread started below runs this, and task.get() blocks the calling thread until
            // the whole body is read, so the guarded player calls wait on the network.
            FutureTask<String> task = new FutureTask(new Callable<String>() {
                public String call() throws Exception {
                    HttpURLConnection connection = (HttpURLConnection) new URL(F.domain + "player/license/apply").openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");

                    // Headers are copied before connect() because HttpURLConnection rejects
                    // request properties once connected.
                    for (Map.Entry<String, String> entry : F.getVolleyHttpHeader().entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }

                    connection.connect();

                    String content = "url=" + URLEncoder.encode(drm_url, "UTF-8");
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(content);
                    dos.flush();
                    dos.close();

                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf8"));
                    StringBuilder out = new StringBuilder();
                    String result;
                    while ((result = reader.readLine()) != null) {
                        out.append(result);
                    }
                    return out.toString();
                }
            });
            new Thread(task).start();
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("网络访问错误");
        }
    }

    public RaldalorPlayer(Context context,
                       TrackSelector trackSelector,
                       LoadControl loadControl,
                       DrmSessionManager drmSessionManager,
                       @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode,
                       long allowedVideoJoiningTimeMs) {
        // The extension mode and joining time go to the renderers factory. The DRM session manager
        // is not passed on: ExoPlayer 2.14 sets DRM on the media sources, not on the renderers.
        super(new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context, extensionRendererMode, allowedVideoJoiningTimeMs)).setTrackSelector(trackSelector).setLoadControl(loadControl));

        RaldalorPlayer.context = context;

        try {
            // If F has no context yet, the player sets it from its own context, calls F.init and
            // toasts the not-initialized message; the catch repeats the same steps if that throws.
            if (F.context == null) {
                F.context = context;
                F.init(context);
                MToast.showText(context, "未初始化");
            }
        } catch (Exception e) {
            e.printStackTrace();
            F.context = context;
            F.init(context);
            MToast.showText(context, "未初始化");
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // When no license is held, this call only fetches one and the requested state is dropped,
        // so playback changes only on a later call after a license is stored.
        if (checkInitContext()) return;
        if (!isLicense) {
            isLicense = checkLicense();
        } else {
            super.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Returning true means abort. Otherwise it resets isLicense to whether both apiKey and license
     * are non-empty, so a license stored earlier is honored without another request.
     */
    private boolean checkInitContext() {
        if (!isInitContext) {
            MToast.showText(context, "未初始化");
            return true;
        }
        if (apiKey != null && !apiKey.isEmpty() && license != null && !license.isEmpty()) {
            isLicense = true;
        } else {
            isLicense = false;
        }
        return false;
    }

    // ExoPlayer 2.14 makes seekTo(long) and seekToDefaultPosition(...) final; they all land here.
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // Same guard as setPlayWhenReady: the first unlicensed seek only fetches the license and
        // the seek itself is discarded.
        if (checkInitContext()) return;
        if (!isLicense) {
            isLicense = checkLicense();
        } else {
            super.seekTo(windowIndex, positionMs);
        }
    }
}
