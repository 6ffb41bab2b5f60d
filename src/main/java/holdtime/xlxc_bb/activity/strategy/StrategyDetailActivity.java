/*
 * Shows one strategy's web page, chosen by the number in the bh extra, with a list of recommended
 * strategies for the same number below it. onCreate hides the banner, title and list, then starts
 * the web load and the recommendation request independently. onPageFinished reveals the hidden
 * views and scrolls to the top. Tapping a recommendation opens another instance of this screen
 * with that item's number. Without a non-empty bh extra, neither request is made and the views
 * stay hidden.
 */
package holdtime.xlxc_bb.activity.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltanix.remotelearning.manager.ToastManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bradara.utilcode.util.ImageUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.bean.StrategyOld;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StrategyDetailActivity extends BaseActivity {
    /**
     * Intent key for the strategy number; StrategyActivity puts the same literal "bh".
     */
    public static final String EXTRA_BH = "bh";

    private WebView webView;
    private ImageView grayBanner;
    private TextView title;
    private ListView refreshListView;
    private ScrollView scrollView;

    private Context context = this;

    private StrategyListAdapter adapter;
    /**
     * Null until the recommendation request succeeds. Rows, and so clicks, exist only after the
     * adapter is set at that same moment.
     */
    private List<StrategyOld> glList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        isActionBarTranslucent = true;
        actionBarTitle = "学车攻略";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_detail);

        webView = findViewById(R.id.gonglue_detail_webview);
        grayBanner = findViewById(R.id.gray_banner);
        title = findViewById(R.id.textView57);
        refreshListView = findViewById(R.id.refreshListView);
        scrollView = findViewById(R.id.strategydetail_scrollview);

        // These views stay hidden until onPageFinished makes them visible.
        grayBanner.setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
        refreshListView.setVisibility(View.INVISIBLE);

        initWebView();

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, StrategyDetailActivity.class);
                // ArrayAdapter's default item id is the position, so id indexes glList directly.
                if (!TextUtils.isEmpty(glList.get((int) id).getStrategyBh())) {
                    intent.putExtra(EXTRA_BH, glList.get((int) id).getStrategyBh());
                }
                startActivity(intent);
            }
        });

        loadRecommendedStrategies();
    }

    private void initWebView() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_BH))) {
            String strategyUrl = addressManager.strategyDetail(context, getIntent().getStringExtra(EXTRA_BH));

            // The dialog is shown only when a URL is actually loaded, and onPageFinished dismisses
            // it.
            dialog.show();

            webView.getSettings().setJavaScriptEnabled(true);
            // Exposes WebViewJavaScriptInterface to page scripts as the global "app", so the page
            // can call app.closeWebView().
            webView.addJavascriptInterface(new WebViewJavaScriptInterface(), "app");

            webView.loadUrl(strategyUrl);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    dialog.dismiss();
                    grayBanner.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.VISIBLE);

                    // Returns the scroll view to the top once the page and the revealed views are
                    // in place.
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the screen only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void loadRecommendedStrategies() {
        // Same guard as initWebView: without a number, no request is made.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_BH))) {
            OkGo.<String>get(addressManager.recommendStrategy(context, getIntent().getStringExtra(EXTRA_BH)))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject obj = new JSONObject(response.body());
                                if (obj.getString("resultCode").equals("0")) {
                                    Gson gson = new Gson();
                                    glList = new ArrayList<StrategyOld>();
                                    glList = gson.fromJson(obj.getJSONArray("record").toString(), new TypeToken<List<StrategyOld>>() {
                                    }.getType());

                                    // A new adapter replaces any earlier one, so the list shows
                                    // exactly the returned records.
                                    adapter = new StrategyListAdapter(StrategyDetailActivity.this, R.layout.adapter_strategylist, glList);
                                    refreshListView.setAdapter(adapter);

                                } else {
                                    ToastManager.showToast(context, obj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastManager.showToast(context, e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastManager.showToast(context, getResources().getString(R.string.load_fail));
                        }
                    });
        }
    }

    /**
     * Builds rows for glList from the adapter_strategylist layout.
     */
    private class StrategyListAdapter extends ArrayAdapter<StrategyOld> {
        private int resourceID;

        private StrategyListAdapter(Context context, int textViewResourceID, List<StrategyOld> list) {
            super(context, textViewResourceID, list);
            resourceID = textViewResourceID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StrategyOld bean = getItem(position);
            // Each call inflates a fresh row into a new RelativeLayout and returns that wrapper;
            // convertView is not reused.
            RelativeLayout rowLayout = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceID, rowLayout, true);

            ImageView img = rowLayout.findViewById(R.id.gl_list_img);
            TextView gonglueCaption = rowLayout.findViewById(R.id.gl_list_title);

            // An empty name leaves the layout's default text in place. An empty cover URL shows
            // the placeholder directly, while a URL shows it only until Glide finishes loading.
            if (!TextUtils.isEmpty(bean.getStrategyName())) {
                gonglueCaption.setText(bean.getStrategyName());
            }

            if (!TextUtils.isEmpty(bean.getCoverImage())) {
                Glide.with(getContext()).load(bean.getCoverImage()).placeholder(R.drawable.placeholder_no_pic).into(img);
            } else {
                img.setImageBitmap(ImageUtils.streamBitmap(getContext(), R.drawable.placeholder_no_pic));
            }

            return rowLayout;
        }
    }

    public class WebViewJavaScriptInterface {

        @JavascriptInterface
        public void closeWebView() {
            finish();
        }
    }
}
