/*
 * Shows a PDF whose location comes in the path extra. An http address is fetched with OkHttp into
 * a fixed cache file, and anything else is opened as a local file path. Both routes end in
 * showPdf, which opens a PdfRenderer on the file and sets a PageAdapter that renders each page to
 * a bitmap when its row is drawn. The renderer is shared by showPdf, the adapter and onDestroy,
 * which closes it. The download callback runs off the main thread and returns through
 * runOnUiThread before touching views.
 */
package holdtime.xlxc_bb.activity.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.veltanix.remotelearning.manager.ToastManager;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the PDF at extra path (a URL, or a local file): it is downloaded to the cache and its
 * pages are rendered one per list row.
 */
public class InsuranceContractActivity extends BaseActivity {
    private static final String EXTRA_PATH = "path";
    private Context context = this;
    private ListView listView;
    /**
     * Null until a file opens. PageAdapter reports zero pages while it is null, and onDestroy
     * closes and clears it.
     */
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        actionBarTitle = "保险合同";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_contract);
        listView = findViewById(R.id.listView);

        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            ToastManager.showToast(context, getString(R.string.load_fail));
        } else if (path.startsWith("http")) {
            download(path);
        } else {
            showPdf(new File(path));
        }
    }

    private void download(String url) {
        dialog.show();
        // Every download writes to the same name, replacing the previous contract in the cache.
        final File file = new File(getCacheDir(), "contract.pdf");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    dialog.dismiss();
                    ToastManager.showToast(context, getString(R.string.load_fail));
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                // The body is written before the status is checked. saved becomes true only when
                // the copy finished without an IOException and the status was successful.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    saved = response.isSuccessful();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the lambda below cannot capture the reassigned
                // saved.
                final boolean ok = saved;
                // The dialog and views are touched only on the main thread, so both outcomes go
                // back there.
                runOnUiThread(() -> {
                    dialog.dismiss();
                    if (ok) {
                        showPdf(file);
                    } else {
                        ToastManager.showToast(context, getString(R.string.load_fail));
                    }
                });
            }
        });
    }

    private void showPdf(File file) {
        // A download that finishes after the user has left is dropped here rather than opening a
        // renderer on a closing screen.
        if (isFinishing()) {
            return;
        }
        try {
            // A missing or non-PDF file makes open or the constructor throw. The catch turns that
            // into the load-failure toast and leaves the list empty.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.showToast(context, getString(R.string.load_fail));
            return;
        }
        listView.setAdapter(new PageAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Falls back to the screen width while the list has not been laid out yet and its
            // width is still 0.
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            PdfRenderer.Page page = renderer.openPage(position);
            // The height keeps the page's aspect ratio. For example, a 612×792 page on a
            // 1080-pixel list gives 1080*792/612 = 1397 pixels after integer division. Math.max
            // keeps very wide pages at least 1 pixel high.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()),
                    Bitmap.Config.ARGB_8888);
            // Pages are drawn over a white fill, since areas the PDF leaves unpainted would
            // otherwise stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before
            // another row opens the next.
            page.close();
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }
}
