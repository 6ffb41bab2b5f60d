/*
 * Runs the app's home screen: a banner carousel, a four-column grid of service menu entries and a
 * label showing the located city. onCreate first shows the built-in banner and the default menu.
 * When the device is online, it asks for permissions and then either locates the device or stores
 * a fixed fallback region. Both routes call queryAddress, which chains into queryMainMenu and then
 * getBannerImg, each request started only from the previous one's callback. A menu tap records
 * currentIndex, isFromUrl and currentUrl, which outlive the login (request 12) and identity check
 * (request 13) so onActivityResult can resume through pushMenuActivity; remote-learning entries
 * pass through checkStudentCard, getLLXXToken and getStudentKm in turn.
 */
package holdtime.xlxc_bb.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.lannonor.common.Constants;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.bean.Key;
import com.veltanix.remotelearning.vendor.neutvplayer.NetworkUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bradara.utilcode.util.ActivityUtils;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.util.SPUtils;
import com.youth.banner.Banner;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.LLXXInfo1Activity;
import holdtime.xlxc_bb.activity.LLXXInfoActivity;
import holdtime.xlxc_bb.activity.login.LoginActivity;
import holdtime.xlxc_bb.activity.personalcenter.TrainingContractActivity;
import holdtime.xlxc_bb.activity.personalcenter.UserCenterActivity;
import holdtime.xlxc_bb.activity.personalcenter.userinfo.IDCardActivity;
import holdtime.xlxc_bb.activity.strategy.StrategyActivity;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;
import holdtime.xlxc_bb.adapter.GlideImageLoader;
import holdtime.xlxc_bb.adapter.MainMenuAdapter;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.bean.MainMenu;
import holdtime.xlxc_bb.extend.CustomDialogAD;
import holdtime.xlxc_bb.extend.CustomDialogNew;
import holdtime.xlxc_bb.listener.LocationListener;
import holdtime.xlxc_bb.listener.PermissionListener;
import holdtime.xlxc_bb.manager.ActivityManager;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.manager.PermissionManager;
import holdtime.xlxc_bb.manager.UpdateManager;
import holdtime.xlxc_bb.singleton.LocationSingleton;
import holdtime.xlxc_bb.tool.SwitchTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: "首页"页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Intent extra key for the chosen city name, which the result handler for request code 1 reads
     * back.
     */
    public static final String EXTRA_CITY = "city";
    private Context mContext;//上下文
    private RecyclerView recyclerView;//九宫格
    private Banner banner;//轮播图

    //菜单logo
    private Integer[] menuIconNumberArr = new Integer[]{1, 2, 3, 4, 5, 6, 7};
    //菜单名称
    private String[] menuNameArr = new String[]{"扫码练车", "远程学习", "学车保险", "预约练车", "课堂扫码", "学时查询", "学车管家"};
    //菜单地址URL
    private String[] menuJumpUrlArr = new String[]{"1", "2", "http://service.example/jpms2/api/insurance/index",
            "http://service.example/jpms2/app/login/PERSONNUM/VERSION", "5",
            "http://service.example/jpms2/api/queryTimePerson/PERSONNUM", "7"};
    //菜单提醒图标图pathURL
    private String[] menuImgUrlArr = new String[]{"", "", "", "", "", "", ""};
    //菜单是否可用
    private String[] menuCanUseArr = new String[]{"1", "1", "1", "1", "1", "1", "1"};
    //菜单类型
    private String[] menuJumpTypeArr = new String[]{"2", "2", "2", "2", "2", "2", "2"};

    /**
     * Six parallel lists: index i in each one describes the same menu entry, so they must be
     * filled or replaced together. They hold either views of the default arrays or lists built
     * from the server menu. Only icons and names go to the adapter, while the click handler reads
     * the jump value at the same position.
     */
    private List<Integer> menuIconNumberList;
    private List<String> menuNameList;
    private List<String> menuJumpUrlList;
    private List<String> menuImgUrlList;
    private List<String> menuCanUseList;
    private List<String> menuJumpTypeList;
    /**
     * Rebuilt on every initRecyclerView call, so it wraps whichever lists were current at that
     * moment.
     */
    private MainMenuAdapter mAdapter;//主服务adapter for recycler view

    /**
     * These three fields carry the last tapped entry across the login and identity-check screens.
     * onActivityResult and pushMenuActivity read them after those screens return, so they must be
     * set before either screen is launched. currentIndex is the parsed numeric jump value and only
     * matters when isFromUrl is false.
     */
    private int currentIndex = 0;//当前操作选项
    private String currentUrl = "";//当前操作URL
    private boolean isFromUrl = false;//判断是否从url进行跳转

    //轮播图
    private ArrayList<String> bannerList;
    /**
     * Parallel to bannerList by position: for the slide at the same index, these hold the page
     * opened on tap, its title and its header flag.
     */
    private ArrayList<String> bannerContentList;
    private ArrayList<String> imgTitleList;
    private ArrayList<String> ifHasHeadList;

    private TextView locationTextView;//定位控件
    private TextView naviTitleTV;
    /**
     * Filled by getStudentKm from the subject array the server returns, then passed on as a JSON
     * string.
     */
    private JSONArray remoteSubjectArr;//可学远程科目

    /**
     * With setIntent, a later getIntent() returns this newest intent instead of the one that first
     * launched the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base-class flags already hold when that call runs.
        isHideActionBar = true;
        isActionBarTranslucent = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;

        recyclerView = findViewById(R.id.recyclerView);
        banner = findViewById(R.id.banner);
        locationTextView = findViewById(R.id.tv_location);
        naviTitleTV = findViewById(R.id.tv_nav_title);
        naviTitleTV.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AiDuZongYiJianTi-2.ttf"));

        // Shows the built-in banner and default menu at once so the page is usable before any
        // request returns; later callbacks replace both.
        loadBannerImg(false);
        initRecyclerView(true);

        //网络检测
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastManager.showLongToast(this, "无网络连接，请检查手机网络并重新启动示例应用");
            return;
        }

        //权限检测
        PermissionManager.requestPermissions(new PermissionListener() {
            @Override
            public void requestPermission(boolean isPassed) {
                // With permissions granted the device is located; otherwise a fixed fallback
                // region is stored so the rest of the chain still runs.
                if (isPassed) {
                    location();
                } else {
                    ToastManager.showLongToast(mContext, "用户拒绝权限");

                    // These are the same fallback values used after a failed location fix: an
                    // empty cityName plus a fixed adCode, coordinates and default address.
                    // queryAddress then gets that adCode, so the menu and banner requests still
                    // follow.
                    locationTextView.setText(getString(R.string.located_failed));
                    SPUtils.put(mContext, "cityName", "");
                    SPManager.put(mContext, "adCode", String.valueOf(150200));
                    SPManager.put(mContext, "longitude", String.valueOf(109.869553));

                    SPManager.put(mContext, "latitude", String.valueOf(40.663094));
                    SPManager.put(mContext, "default_address", "内蒙古自治区 包头市 青山区");

                    queryAddress(String.valueOf(150200));
                }
            }
        }, this);

        // The ad request runs alongside the location chain and does not wait for it.
        showAD();
    }

    private void location(){
        // The progress dialog shown here is dismissed either in the failure branch below or by the
        // queryAddress callbacks, so every path through the listener ends in one of them.
        dialog.show();
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result, a non-zero error code, a missing client or an empty city all
                // count as failure and take the fallback path. Only past this check is getCity()
                // known to be non-empty, which the substring below needs.
                if (aMapLocation == null || aMapLocation.getErrorCode() != 0 ||
                        locationClient == null || TextUtils.isEmpty(aMapLocation.getCity())) {
                    dialog.dismiss();
                    locationTextView.setText(getString(R.string.located_failed));

                    SPUtils.put(mContext, "cityName", "");
                    SPManager.put(mContext, "adCode", String.valueOf(150200));
                    SPManager.put(mContext, "longitude", String.valueOf(109.869553));


                    SPManager.put(mContext, "latitude", String.valueOf(40.663094));//纬度

                    SPManager.put(mContext, "default_address", "内蒙古自治区 包头市 青山区");

                    queryAddress(String.valueOf(150200));
                    return;
                }
                // Drops the last character of the city name, e.g. "包头市" becomes "包头". A
                // one-character city name would become empty.
                String cityName = aMapLocation.getCity().substring(0, aMapLocation.getCity().length() - 1);
                locationTextView.setText("" + cityName);

                SPUtils.put(mContext, "cityName", cityName);
                // The adCode from the fix is both stored here and passed to queryAddress, so the
                // region lookup follows the located position.
                SPManager.put(mContext, "adCode", aMapLocation.getAdCode());
                SPManager.put(mContext, "longitude", String.valueOf(aMapLocation.getLongitude()));
                SPManager.put(mContext, "latitude", String.valueOf(aMapLocation.getLatitude()));
                // Unlike cityName, the stored address keeps the full city name and joins province,
                // city and district with single spaces.
                SPManager.put(mContext, "default_address", aMapLocation.getProvince() + " " + aMapLocation.getCity() + " " + aMapLocation.getDistrict());

                queryAddress(aMapLocation.getAdCode());
            }
        };
        //获取定位
        LocationSingleton.getInstance().location(locationListener, locationClient, locationOption);
    }

    //根据 adCode 获取当前地址信息
    private void queryAddress(String adCode) {
        // Looks up the region's service addresses for adCode. On resultCode "0", five URLs from
        // record are stored under their Constants keys and linkPhone goes to AddressManager. Every
        // outcome, whether success, a message, a parse exception or a request error, dismisses the
        // dialog and still runs the menu query and update check, so the screen always moves on to
        // its next step.
        OkGo.<String>get(addressManager.baseAddress(this, adCode)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    String resultCode = json.getString("resultCode");
                    if (resultCode.equals("0")) {
                        // getString throws when a key is missing, which jumps to the catch block
                        // and leaves the URLs after that key unstored for this pass.
                        SPManager.put(mContext, Constants.SP_KEY_BOOKING_URL, json.getJSONObject("record").getString(Constants.SP_KEY_BOOKING_URL));
                        SPManager.put(mContext, Constants.SP_KEY_MANAGER_URL, json.getJSONObject("record").getString(Constants.SP_KEY_MANAGER_URL));
                        SPManager.put(mContext, Constants.SP_KEY_TRAINING_URL, json.getJSONObject("record").getString(Constants.SP_KEY_TRAINING_URL));
                        SPManager.put(mContext, Constants.SP_KEY_QUERY_URL, json.getJSONObject("record").getString(Constants.SP_KEY_QUERY_URL));
                        SPManager.put(mContext, Constants.SP_KEY_REMOTE_URL, json.getJSONObject("record").getString(Constants.SP_KEY_REMOTE_URL));
                        // isNull is true both for a missing key and for a JSON null, so linkPhone
                        // becomes "" rather than the text "null".
                        if (json.getJSONObject("record").isNull("linkPhone")){
                            AddressManager.linkPhone = "";
                        }else {
                            AddressManager.linkPhone = json.getJSONObject("record").getString("linkPhone");
                        }
                    } else {
                        ToastManager.showToast(mContext, json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getMessage());
                }
                dialog.dismiss();
                // The menu query reads adCode back from the store rather than using this method's
                // parameter.
                queryMainMenu(SPUtils.getString(mContext, "adCode", ""));
                UpdateManager.checkUpdate(MainActivity.this, false);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.dismiss();
                queryMainMenu(SPUtils.getString(mContext, "adCode", ""));
                UpdateManager.checkUpdate(MainActivity.this, false);
            }
        });
    }

    /**
     * Loads the region's menu using adCode and the app's version name. The six lists are replaced
     * with empty ones before the request. On resultCode "0", the record array is parsed with Gson
     * into MainMenu items, copied field by field into the lists, and the grid is rebuilt from
     * them. Any other result, a parse exception or a request error rebuilds the grid from the
     * default arrays instead. Every path then requests the banner for the same adCode.
     */
    private void queryMainMenu(String adCode) {
        menuIconNumberList = new ArrayList<>();
        menuNameList = new ArrayList<>();
        menuJumpUrlList = new ArrayList<>();
        menuImgUrlList = new ArrayList<>();
        menuCanUseList = new ArrayList<>();
        menuJumpTypeList = new ArrayList<>();

        OkGo.<String>get(addressManager.mainMenu(adCode, AppUtils.getAppVersionName(mContext))).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    String resultCode = json.getString("resultCode");
                    if (resultCode.equals("0")) {
                        JSONArray jsonArray = json.getJSONArray("record");
                        List<MainMenu> mainMenuList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MainMenu>>() {
                        }.getType());
                        // Entry i of every list comes from item i of the parsed list, which keeps
                        // the six lists aligned. An empty record array yields an empty grid rather
                        // than the default menu.
                        for (int i = 0; i < mainMenuList.size(); i++) {
                            menuIconNumberList.add(mainMenuList.get(i).getIconNumber());
                            menuNameList.add(mainMenuList.get(i).getName());
                            menuJumpUrlList.add(mainMenuList.get(i).getJumpUrl());
                            menuImgUrlList.add(mainMenuList.get(i).getImgUrl());
                            menuCanUseList.add(mainMenuList.get(i).getCanUse());
                            menuJumpTypeList.add(mainMenuList.get(i).getJumpType());
                        }
                        initRecyclerView(false);
                    } else {
                        ToastManager.showToast(mContext, json.getString("msg"));
                        initRecyclerView(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getMessage() + "");
                    initRecyclerView(true);
                }
                // Runs after the menu in every outcome, so the banner request is always chained
                // behind it.
                getBannerImg(adCode);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
                initRecyclerView(true);
                getBannerImg(adCode);
            }
        });
    }


    //线上获取轮播图
    private void getBannerImg(String adCode) {
        // Fresh lists are made before each request, so slides from an earlier response never mix
        // with the new ones. A resultCode "0" with at least one record fills all four lists and
        // shows remote slides. An empty record, another result code, a parse exception or a
        // request error shows the built-in slide instead.
        bannerList = new ArrayList<>();
        bannerContentList = new ArrayList<>();
        imgTitleList = new ArrayList<>();
        ifHasHeadList = new ArrayList<>();

        OkGo.<String>get(addressManager.indexBanner(mContext, adCode)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    String resultCode = json.getString("resultCode");
                    if (resultCode.equals("0")) {
                        JSONArray jsonArray = json.getJSONArray("record");
                        if (jsonArray.length() == 0) {
                            loadBannerImg(false);
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // imgPath is the picture shown, imgUrl the page opened on tap, imgName
                            // its title and hasHead the header flag handed to the web view. A
                            // missing key throws, and the catch block falls back to the built-in
                            // slide.
                            bannerList.add(jsonArray.getJSONObject(i).getString("imgPath"));
                            bannerContentList.add(jsonArray.getJSONObject(i).getString("imgUrl"));
                            imgTitleList.add(jsonArray.getJSONObject(i).getString("imgName"));
                            ifHasHeadList.add(jsonArray.getJSONObject(i).getString("hasHead"));
                        }
                        loadBannerImg(true);
                    } else {
                        loadBannerImg(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadBannerImg(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadBannerImg(false);
            }

        });
    }

    /**
     * Configures and starts the carousel with a 3000 ms delay between slides, using either
     * bannerList or one built-in drawable.
     */
    private void loadBannerImg(boolean isHasImg) {
        // Network callbacks can arrive after the activity has finished; this return keeps them
        // from touching its views then.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (isHasImg) {
            banner.setDelayTime(3000);
            banner.setImages(bannerList);
            banner.setImageLoader(new GlideImageLoader());
            // A tap passes the slide position into the three parallel lists, e.g. position 2 opens
            // bannerContentList.get(2) with title imgTitleList.get(2) and header flag
            // ifHasHeadList.get(2).
            banner.setOnBannerListener(eachPosition -> SwitchTool.switchWebView(
                    mContext, WebViewActivity.class,
                    bannerContentList.get(eachPosition),
                    ifHasHeadList.get(eachPosition),
                    imgTitleList.get(eachPosition))).start();
        } else {
            // The built-in slide opens the standard service page with header flag "0" and an empty
            // title.
            List<Integer> banList = new ArrayList<>();
            banList.add(R.drawable.banner_4);
            banner.setDelayTime(3000);
            banner.setImages(banList);
            banner.setImageLoader(new GlideImageLoader());
            banner.setOnBannerListener(eachPosition -> SwitchTool.switchWebView(
                    mContext, WebViewActivity.class,
                    addressManager.standardService(mContext), "0", "")).start();
        }
    }

    //设置服务menu
    private void initRecyclerView(boolean isDefaultMenu) {
        // Builds a four-column vertical grid and a new adapter on every call, replacing the
        // previous ones. When isDefaultMenu is true, the six lists are first swapped for views of
        // the built-in arrays.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);

        // 如果对接产品失败（网络等问题），则加载默认的产品菜单
        if (isDefaultMenu) {
            // Arrays.asList gives fixed-size lists backed by the field arrays. In the default
            // menu, the values "1", "2", "5" and "7" are local action codes and the other three
            // open web pages.
            menuIconNumberList = Arrays.asList(menuIconNumberArr);
            menuNameList = Arrays.asList(menuNameArr);
            menuJumpUrlList = Arrays.asList(menuJumpUrlArr);
            menuImgUrlList = Arrays.asList(menuImgUrlArr);
            menuCanUseList = Arrays.asList(menuCanUseArr);
            menuJumpTypeList = Arrays.asList(menuJumpTypeArr);
        }

        mAdapter = new MainMenuAdapter(this, menuIconNumberList, menuNameList);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MainMenuAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // With no jump values there is nothing to open, so the tap is ignored.
                if (menuJumpUrlList == null || menuJumpUrlList.size() == 0) {
                    return;
                }
                // Any jump value containing "http" is a web page. Its URL is kept in currentUrl so
                // it can still be opened after the login or identity screen returns; every other
                // value is treated as a numeric code.
                if ((menuJumpUrlList.get(position)).contains("http")) {
                    isFromUrl = true;
                    currentUrl = menuJumpUrlList.get(position);

                    // An empty "jqm" value means no login, so login opens with request 12. If
                    // logged in with a student number, the entry opens now; if logged in without
                    // one, the identity check opens with request 13. onActivityResult resumes from
                    // either request.
                    if (TextUtils.isEmpty(SPManager.getString(mContext, "jqm", ""))) {
                        startActivityForResult(new Intent(mContext, LoginActivity.class), 12);
                    } else if (!TextUtils.isEmpty(Student.getStudent(mContext).getStudentNum())) {
                        pushMenuActivity();
                    } else {
                        //进入身份验证页面, 验证身份信息
                        startActivityForResult(new Intent(mContext, IDCardActivity.class), 13);
                    }
                    return;
                }
                isFromUrl = false;
                String jumpValue = menuJumpUrlList.get(position);
                // Non-web jump values must be integer strings: "5" sets currentIndex to 5, while
                // text such as "abc" throws NumberFormatException here.
                currentIndex = Integer.parseInt(jumpValue);

                // Code 7 opens the chat screen once logged in and, unlike the other codes, does
                // not need a student number.
                if (jumpValue.equals("7")) {
                    if (TextUtils.isEmpty(SPManager.getString(mContext, "jqm", ""))) {
                        startActivityForResult(new Intent(mContext, LoginActivity.class), 12);
                    } else {
                        //进入学车管家聊天
                        startActivity(new Intent(mContext, OnlineMsgActivity.class));
                    }
                    return;
                }
                if (TextUtils.isEmpty(SPManager.getString(mContext, "jqm", ""))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 12);
                } else if (!TextUtils.isEmpty(Student.getStudent(mContext).getStudentNum())) {
                    pushMenuActivity();
                } else {
                    //进入身份验证页面, 验证身份信息
                    Intent intent = new Intent(mContext, IDCardActivity.class);
                    startActivityForResult(intent, 13);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 21 returns a scan result, 1 a city choice, 12 the login screen and 13 the
        // identity check. Codes without a case, such as 23, are ignored here.
        switch (requestCode) {
            case 21:
                // The scan screen's HmsScan result is shown only as a long toast of its display
                // text.
                HmsScan scanResult = data.getParcelableExtra("scanResult");
                if (scanResult != null) {
                    ToastManager.showLongToast(mContext, scanResult.getShowResult());
                }
                break;
            case 1://更换location
                // Only an accepted choice updates anything. A blank city keeps the old label and
                // cityName but still reruns the address, menu and banner chain for the stored
                // adCode.
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(data.getStringExtra(EXTRA_CITY))) {
                        locationTextView.setText(data.getStringExtra(EXTRA_CITY));
                        SPUtils.put(mContext, "cityName", data.getStringExtra(EXTRA_CITY));
                    }
                    queryAddress(SPManager.getString(this, "adCode", ""));
                }
                break;
            case 12:
                // An empty "jqm" here means the login screen was left without signing in, so
                // nothing continues.
                if (TextUtils.isEmpty(SPManager.getString(mContext, "jqm", ""))) {
                } else {
                    // This mirrors the click handler: index 7 only needed the login, while the
                    // other indexes and web entries still need a student number.
                    if (!isFromUrl && currentIndex == 7) {
                        startActivity(new Intent(mContext, OnlineMsgActivity.class));
                    } else {
                        // Opens the entry now, or goes on to the identity check, which reports
                        // back under request 13.
                        if (!TextUtils.isEmpty(Student.getStudent(mContext).getStudentNum())) {
                            pushMenuActivity();
                        } else {
                            //进入身份验证页面, 验证身份信息
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            startActivityForResult(intent, 13);
                        }
                    }
                }
                break;

            case 13:
                // After the identity screen, the entry opens only once a student number is stored;
                // otherwise the tap is dropped.
                if (TextUtils.isEmpty(Student.getStudent(mContext).getStudentNum())) {
                } else {
                    pushMenuActivity();
                }
                break;
        }

    }

    /**
     * Resumes the last tapped entry. Web entries open currentUrl with header flag "0" and an empty
     * title. Numeric codes 1, 2, 13 and 16 first pass through checkStudentCard, 5 opens the class
     * scan dialog, and 12, 14, 15 and 17 open their screens directly. Any other code, such as 3, 4
     * or 6, does nothing.
     */
    private void pushMenuActivity() {
        if (isFromUrl) {
            SwitchTool.switchWebView(
                    mContext, WebViewActivity.class,
                    currentUrl, "0", "");
            return;
        }
        switch (currentIndex) {
            case 1://扫码练车
            case 2://远程学习
                checkStudentCard();
                break;
            case 5://课堂扫码
                // 打开课程扫码窗口
                CustomDialogNew cdn = new CustomDialogNew(this);
                // A transparent window background lets only the dialog's own layout show, without
                // the default frame around it.
                cdn.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdn.show();
                break;
            case 15:
                enterCyryTest();
                break;
            case 12:
                // Code 12 opens this screen with false and no card check; code 13 reaches the same
                // screen with true only after checkStudentCard succeeds.
                ActivityManager.enterTimingMenu1Activity(false, this);
                break;
            case 13:
                checkStudentCard();
                break;
            case 17:
                ActivityManager.enterTimingMenuClassActivity(this);
                break;
            case 14:
                startActivity(new Intent(mContext, TrainingContractActivity.class));
                break;
            case 16:
                checkStudentCard();
                break;
        }
    }

    /**
     * Checks the student's card by student number, keeping the progress dialog up until either
     * callback dismisses it. resultCode "0" continues by currentIndex: 1 opens the scan screen, 2
     * and 16 fetch a token with train mode "REMOTE" and "CYRY", and 13 opens the timing screen
     * with true. "2" opens the info form with request 23, passing record when present; any other
     * code shows the server's msg.
     */
    private void checkStudentCard() {
        dialog.show();
        OkGo.<String>get(addressManager.studentCard(this, Student.getStudent(this).getStudentNum())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.body());
                    final String resultCode = json.getString(Key.RESULT_CODE);
                    if (resultCode.equals("0")) {
                        // currentIndex is read when the response arrives, so it reflects the most
                        // recent tap rather than the one that started this request.
                        switch (currentIndex) {
                            case 1:// 扫码练车,跳到扫码界面
                                ActivityManager.enterTimingMenuActivity(MainActivity.this);
                                break;
                            case 16:
                                getLLXXToken("CYRY");
                                break;
                            case 2:// 远程学习，需要获取考试科目
                                getLLXXToken("REMOTE");
                                break;
                            case 13:
                                ActivityManager.enterTimingMenu1Activity(true, MainActivity.this);
                                break;
                        }
                    } else if (resultCode.equals("2")) {
                        Intent intent = new Intent(mContext, LLXXInfo1Activity.class);
                        intent.putExtra(LLXXInfo1Activity.EXTRA_PRODUCT_PACKAGE_MARK, "jpms");
                        if (json.has("record")) {
                            intent.putExtra("record", json.getString("record"));
                        }
                        startActivityForResult(intent, 23);
                    } else {
                        ToastManager.showToast(mContext, "" + json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.dismiss();
                ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
            }
        });
    }

    /**
     * Requests an access token for the student, the stored adCode and trainMode. "0" hands the
     * record's accessToken and the same trainMode to getStudentKm; "-101" opens the info screen
     * with trainMode; other codes show msg.
     */
    public void getLLXXToken(String trainMode) {
        String adcode = SPUtils.getString(this, "adCode", "");
        OkGo.<String>get(AddressManager.getToken(this, Student.getStudent(this).getStudentNum(), adcode, trainMode)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    final String resultCode = jsonObject.getString(Key.RESULT_CODE);
                    if (resultCode.equals("0")) {
                        String token = jsonObject.getJSONObject("record").getString("accessToken");
                        getStudentKm(token, trainMode);
                    } else if (resultCode.equals("-101")) {
                        Intent intent = new Intent(mContext, LLXXInfoActivity.class);
                        intent.putExtra("trainMode", trainMode);
                        startActivity(intent);
                    } else {
                        ToastManager.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
            }

        });
    }

    /**
     * Fetches the exam subjects, sending the token as the Authorization header. With resultCode
     * "0" and an empty record, enterRemoteActivity is called with false and an empty string. With
     * one or more subjects, the chooser opens with the array as a JSON string, extra_try_token
     * false and the same trainMode.
     */
    public void getStudentKm(String token, String trainMode) {
        //获取考试科目
        OkGo.<String>get(AddressManager.getStudentKm(this))
                .headers("Authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String resultCode = jsonObject.getString(Key.RESULT_CODE);
                            if (resultCode.equals("0")) {
                                remoteSubjectArr = jsonObject.getJSONArray("record");
                                if (remoteSubjectArr.length() < 1) {
                                    ActivityManager.enterRemoteActivity(mContext, false, "", trainMode);
                                } else {
                                    Intent intent = new Intent(mContext, RemoteChooseSubjectActivity.class);
                                    intent.putExtra("extra_subject_array", remoteSubjectArr.toString());
                                    intent.putExtra("extra_try_token", false);
                                    intent.putExtra("trainMode", trainMode);
                                    startActivity(intent);
                                }
                            } else {
                                ToastManager.showToast(mContext, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request shows the generic load-failure text rather than the
                        // exception message.
                        ToastManager.showToast(mContext, getResources().getString(R.string.load_fail));
                    }
                });
    }

    // 弹窗展示广告
    private void showAD() {
        // Asks for a pop-up ad. Only resultCode "0" shows the dialog, with the record's imgPath as
        // its picture and urlHref and hasHead as its link target. Parse exceptions are only logged
        // and request errors ignored, so in those cases the screen shows nothing extra.
        OkGo.<String>get(AddressManager.alertAd()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getString("resultCode").equals("0")) {
                        CustomDialogAD cd = new CustomDialogAD(MainActivity.this);
                        cd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cd.show();
                        cd.setImg(jsonObject.getJSONObject("record").getString("imgPath"));
                        cd.setWebPath(jsonObject.getJSONObject("record").getString("urlHref"), jsonObject.getJSONObject("record").getString("hasHead"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Opens the code 15 screen once a student photo is cached as Base64 under "SP_KEY_STU_PHOTO".
     * Without one, it fetches the student's record and loads its pic URL with Glide as a bitmap
     * without disk caching. The bitmap is encoded as JPEG at quality 100 into Base64 and stored
     * before the screen opens, so later taps skip the download. Opening happens only in
     * onResourceReady, after a bitmap has arrived.
     */
    private void enterCyryTest() {
        if (!TextUtils.isEmpty(SPManager.getString(mContext, "SP_KEY_STU_PHOTO", ""))) {
            ActivityManager.enterCyryActivity(mContext);
        } else {
            OkGo.<String>get(addressManager.trainingStuInfo(mContext, Student.getStudent(mContext).getStudentNum())).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject json = new JSONObject(response.body());
                        if (json.getString("resultCode").equals("0")) {
                            try {
                                Glide.with(mContext)
                                        .load(json.getJSONObject("record").getString("pic"))
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .placeholder(R.drawable.defaultavatar)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                SPManager.put(mContext, "SP_KEY_STU_PHOTO", ImageUtils.encodeBitmapToBase64(resource, Bitmap.CompressFormat.JPEG, 100));
                                                ActivityManager.enterCyryActivity(mContext);
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastManager.showToast(mContext, e.getLocalizedMessage());
                            }
                        } else {
                            ToastManager.showToast(mContext, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastManager.showToast(mContext, e.getLocalizedMessage());
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
                }
            });
        }
    }


    /**
     * Click handler for the header and shortcut views, chosen by view id. The location row opens
     * the city picker, the two web shortcuts open their pages with header flag "0" and an empty
     * title, and the others open the strategy and user center screens.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_location: {
                // Request code 1 matches the onActivityResult case that reads EXTRA_CITY and
                // reruns the region chain.
                startActivityForResult(new Intent(this, LocationActivity.class), 1);
            }
            break;
            case R.id.rl_zjjx: {
                SwitchTool.switchWebView(
                        mContext, WebViewActivity.class,
                        addressManager.enterSchool(mContext), "0", "");
            }
            break;
            case R.id.rl_bzfw:
                SwitchTool.switchWebView(
                        mContext, WebViewActivity.class,
                        addressManager.standardService(mContext), "0", "");
                break;
            case R.id.rl_xcgl:
                startActivity(new Intent(mContext, StrategyActivity.class));
                break;
            case R.id.img_user:
                startActivity(new Intent(mContext, UserCenterActivity.class));
                break;
        }
    }
}
