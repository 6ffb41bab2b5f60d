/*
 * Lets a trainee choose a course mode, a training part and a training item, then builds a
 * ten-digit course code from them and the licence type and hands off to a timing screen or a QR
 * screen. onCreate uses the injected Timing and the optional Simulator. Without a simulator,
 * scan-code mode is preselected; a simulator in signOut state has its part and item restored from
 * its lesson code. The begin, input and scan buttons check the same four codes before building
 * kcbmCode. Camera scans and plate lookups both feed handleResult, which starts timing directly or
 * after refreshing the simulator.
 */
package lannonor.com.jslc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lannonor.com.jslc.R;
import lannonor.com.jslc.adapter.TimingMenuAdapter;
import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;
import lannonor.com.jslc.util.StringUtil;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lannonor.common.activity.DefinedActivity;
import com.google.gson.Gson;
import com.huawei.hms.ml.scan.HmsScan;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.bradara.utilcode.util.SPUtils;
import com.bradara.utilcode.util.ToastUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 选择计时培训项目
 * */

public class TimingMenu1Activity extends BaseActivity {

    /**
     * Kept so the lambdas and anonymous callbacks below can reach the activity as a Context.
     */
    private Context context = this;
    private ListView listView;
    private Button sc,mnq,beginBtn,scanBtn,inputBtn;
    private TextView timeTV,textView12;
    private String kcfsCode = "";//课程方式 模拟器计时：3，扫码计时：1
    private String pxbfCode = "";//培训部分 基础驾驶：2，道路驾驶：3
    private String pxcxCode = "";//培训车型 学员驾驶的准驾车型
    /**
     * Two-digit item code: 11 to 14 for part two and 21 to 36 for part three, taken from the list
     * position plus 11 or 21.
     */
    private String pxxmCode = "";//培训项目
    /**
     * onClick builds this as kcfsCode + pxcxCode + pxbfCode + an item suffix; for example mode 1,
     * C1 (21), part 2 and item 12 give 1212120000.
     */
    private String kcbmCode = "";//课程编码
    private String pxxm = "";//培训项目(如：基础、场地、综合等字样)
    /**
     * onActivityResult uses these request codes to tell a camera scan apart from a plate-number
     * entry.
     */
    private static final int REQUEST_CODE_SCAN = 21;
    private static final int REQUEST_CODE_INPUT = 22;
    /**
     * Stays null until a part button is pressed, and is replaced with a fresh adapter on each part
     * switch.
     */
    private TimingMenuAdapter adapter;
    /**
     * Static reference to the latest instance, set in onCreate and cleared in onDestroy.
     */
    public static TimingMenu1Activity menuInstance;
    private Button menutwo,menuthree;
    /**
     * Part-two items in position order; position p maps to item code p + 11, so the freight item
     * at position 3 is 14.
     */
    List<String> menuForIndexTwo;
    /**
     * Part-three items; position p maps to item code p + 21, which covers codes 21 to 36.
     */
    List<String> menuForIndexThree;
    private boolean isChooseMenuThree = false;//是否选择了道路驾驶
    /**
     * queryPlateNumber appends authCode to the timestamp and plate number before hashing, and
     * sends clientSN as the user query parameter.
     */
    private static String authCode = "YOUR_AUTH_CODE";//训练系统授权码
    private static String clientSN = "YOUR_CLIENT_SN";//训练系统客户端编号
    /**
     * SharedPreferences key holding the base URL that queryPlateNumber puts in front of the device
     * lookup path.
     */
    public static String SP_KEY_TRAINING_URL = "trainingUrl";

    /**
     * ARouter.inject in onCreate fills these from intent extras; timing is required, while
     * simulator may be null and its presence selects the simulator flow.
     */
    @Autowired Timing timing;
    @Autowired Simulator simulator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so they already hold their values when the base class's
        // onCreate runs.
        actionBarTitle = getString(R.string.lianchexuanxiang);
        isHomeAsUpEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_menu1);
        // onDestroy clears this reference only for this same instance.
        menuInstance = this;
        // Must run before queryCarTypeCode, which dereferences timing; a missing timing extra
        // makes the next call throw a NullPointerException.
        ARouter.getInstance().inject(this);
        listView = findViewById(R.id.jslc_lv);
        sc = findViewById(R.id.sc);
        mnq = findViewById(R.id.mnq);
        menutwo = findViewById(R.id.menutwo);
        menuthree = findViewById(R.id.menuthree);
        beginBtn = findViewById(R.id.begin);
        timeTV = findViewById(R.id.timeTV);
        textView12 = findViewById(R.id.textView12);

        inputBtn = findViewById(R.id.input);
        scanBtn = findViewById(R.id.scan);

//        A2、B2驾照特殊处理
        queryCarTypeCode(timing.getCartype());
        if (!TextUtils.isEmpty(timing.getCartype())){
            // Only A2 and B2 get the fourth item, freight training, whose position 3 yields item
            // code 14.
            if (timing.getCartype().equals("A2") || timing.getCartype().equals("B2")){
                menuForIndexTwo = new ArrayList<>(Arrays.asList(
                        "基础驾驶","场地驾驶","第二部分综合驾驶及考核","货运从业人员培训"));
            }else {
                menuForIndexTwo = new ArrayList<>(Arrays.asList(
                        "基础驾驶","场地驾驶","第二部分综合驾驶及考核"));
            }

        }else {
            menuForIndexTwo = new ArrayList<>(Arrays.asList(
                    "基础驾驶","场地驾驶","第二部分综合驾驶及考核"));
        }

        menuForIndexThree = new ArrayList<>(Arrays.asList(
                "跟车行驶","变更车道","靠边停车","掉头","通过路口","通过人行横道","通过学校区域",
                "通过公共汽车站","会车","超车","夜间驾驶","恶劣条件下的驾驶","山区道路驾驶",
                "高速公路驾驶","行驶路线选择","第三部分综合驾驶及考核"));

        // Tapping a row records its item code and label; for example part three, position 4 gives
        // code 25 and 通过路口.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            adapter.setSelectedIndex(position);
            if (!isChooseMenuThree){
                pxxmCode = String.valueOf(position + 11);
                pxxm = menuForIndexTwo.get(position);
            }else {
                pxxmCode = String.valueOf(position + 21);
                pxxm = menuForIndexThree.get(position);
            }

        });

        // Without a simulator only scan-code mode (1) is offered: the mode-3 button is hidden and
        // the plate input button takes the place of scan.
        if (simulator == null) {
            mnq.setVisibility(View.INVISIBLE);
            sc.setBackgroundResource(R.drawable.orange_bk);
            mnq.setBackgroundResource(R.drawable.border_timing_table);
            sc.setTextColor(Color.WHITE);
            mnq.setTextColor(Color.BLACK);
            kcfsCode = "1";//默认为扫码计时模式
            beginBtn.setText("开始学习");
            inputBtn.setVisibility(View.VISIBLE);
            scanBtn.setVisibility(View.GONE);
        } else {
            // With a simulator the mode is fixed at 3, the first mode button is relabelled, and
            // both mode buttons are disabled.
            inputBtn.setVisibility(View.GONE);
            scanBtn.setVisibility(View.VISIBLE);
            textView12.setVisibility(View.INVISIBLE);
            mnq.setVisibility(View.INVISIBLE);
            sc.setBackgroundResource(R.drawable.orange_bk);
            mnq.setBackgroundResource(R.drawable.border_timing_table);
            sc.setTextColor(Color.WHITE);
            mnq.setTextColor(Color.BLACK);
            sc.setText("模拟器");
            kcfsCode = "3";
            sc.setEnabled(false);
            mnq.setEnabled(false);

            // signOut shows the sign-in time and duration, switches begin to sign-out and locks
            // the part buttons. Part and item then come from the lesson code, which has the same
            // layout as kcbmCode: digit 0 is the mode, 1-2 the vehicle, 3 the part and 4-9 the
            // item.
            if (simulator != null && simulator.getStatus().equals("signOut")) {
                timeTV.setVisibility(View.VISIBLE);
                timeTV.setText("签到时间：" + simulator.getStartTime() + "\n培训时长：" + simulator.getLearnTime());
                menutwo.setEnabled(false);
                menuthree.setEnabled(false);
                beginBtn.setText("扫码签退");
                // Index 3 is the part digit, and 2 selects part two.
                if (simulator.getTrainLesson().substring(3, 4).equals("2")) {
                    // Digits 4-9 equal to 130099 mark the freight item, matching the suffix
                    // onClick builds for item 14.
                    if (simulator.getTrainLesson().substring(4, 10).equals("130099")) {
                        pxxmCode = "14";
                        pxxm = menuForIndexTwo.get(3);
                    } else {
                        try {
                            // Otherwise digits 4-5 are the item code; for example 3212130000 gives
                            // 13 and list index 2. A code outside the list throws and falls back
                            // to item 11.
                            pxxmCode = simulator.getTrainLesson().substring(4, 6);
                            pxxm = menuForIndexTwo.get(Integer.parseInt(pxxmCode) - 11);
                        } catch (Exception e) {
                            e.printStackTrace();
                            pxxmCode = "11";
                            pxxm = "基础驾驶";
                        }
                    }
                    isChooseMenuThree = false;
                    menutwo.setBackgroundResource(R.drawable.orange_bk);
                    menuthree.setBackgroundResource(R.drawable.border_timing_table);
                    menutwo.setTextColor(Color.WHITE);
                    menuthree.setTextColor(Color.BLACK);
                    pxbfCode = "2";
                } else {
                    try {
                        // Part-three lesson: digits 4-5 minus 21 index the road list, and item 21
                        // is the fallback when parsing or lookup fails.
                        pxxmCode = simulator.getTrainLesson().substring(4, 6);
                        pxxm = menuForIndexThree.get(Integer.parseInt(pxxmCode) - 21);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pxxmCode = "21";
                        pxxm = "跟车行驶";
                    }
                    isChooseMenuThree = true;
                    menuthree.setBackgroundResource(R.drawable.orange_bk);
                    menutwo.setBackgroundResource(R.drawable.border_timing_table);
                    menuthree.setTextColor(Color.WHITE);
                    menutwo.setTextColor(Color.BLACK);
                    pxbfCode = "3";
                }
            } else {
                // A simulator not in signOut lets the user pick a part, and begin then reads as
                // scan-to-sign-in.
                menutwo.setEnabled(true);
                menuthree.setEnabled(true);
                beginBtn.setText("扫码签到");
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer instance that already replaced it
        // keeps its reference.
        if (menuInstance == this) {
            menuInstance = null;
        }
    }

    //按钮的点击操作
    public void onClick(View view) {
        int id = view.getId();
        // The two mode buttons swap the highlight and set kcfsCode to 1 or 3; with a simulator
        // both are disabled.
        if (id == R.id.sc) {
                sc.setBackgroundResource(R.drawable.orange_bk);
                mnq.setBackgroundResource(R.drawable.border_timing_table);
                sc.setTextColor(Color.WHITE);
                mnq.setTextColor(Color.BLACK);
                kcfsCode = "1";//扫码计时模式
                beginBtn.setText("开始学习");
        } else if (id == R.id.mnq) {
                mnq.setBackgroundResource(R.drawable.orange_bk);
                sc.setBackgroundResource(R.drawable.border_timing_table);
                mnq.setTextColor(Color.WHITE);
                sc.setTextColor(Color.BLACK);
                kcfsCode = "3";//模拟器计时模式
                beginBtn.setText("开始签到");
        } else if (id == R.id.menutwo) {
                isChooseMenuThree = false;
                menutwo.setBackgroundResource(R.drawable.orange_bk);
                menuthree.setBackgroundResource(R.drawable.border_timing_table);
                menutwo.setTextColor(Color.WHITE);
                menuthree.setTextColor(Color.BLACK);
                // Switching part replaces the list contents and clears the item, so an item from
                // the other part cannot carry over.
                adapter = null;
                adapter = new TimingMenuAdapter(context, menuForIndexTwo);
                listView.setAdapter(adapter);
                pxxmCode = "";
                pxbfCode = "2";//基础驾驶
                if (simulator != null) {
                    // With a simulator the part's first item is preset (11 here, 21 for part three),
                    // so begin is never blocked by an empty item.
                    pxxmCode = "11";
                    pxxm = "基础驾驶";
                }
        } else if (id == R.id.menuthree) {
                isChooseMenuThree = true;
                menuthree.setBackgroundResource(R.drawable.orange_bk);
                menutwo.setBackgroundResource(R.drawable.border_timing_table);
                menuthree.setTextColor(Color.WHITE);
                menutwo.setTextColor(Color.BLACK);
                adapter = null;
                adapter = new TimingMenuAdapter(context, menuForIndexThree);
                listView.setAdapter(adapter);
                pxxmCode = "";
                pxbfCode = "3";//道路驾驶
                if (simulator != null) {
                    pxxmCode = "21";
                    pxxm = "跟车行驶";
                }
        } else if (id == R.id.begin) {
                // The four codes are checked in this fixed order and only the first empty one is
                // reported; the input and scan branches repeat the same checks.
                if (kcfsCode.equals("")) {
                    Toast.makeText(context, "请选择课程方式", Toast.LENGTH_SHORT).show();
                } else if (pxbfCode.equals("")) {
                    Toast.makeText(context, "请选择培训部分", Toast.LENGTH_SHORT).show();
                } else if (pxxmCode.equals("")) {
                    Toast.makeText(context, "请选择培训项目", Toast.LENGTH_SHORT).show();
                } else if (pxcxCode.equals("")) {
                    Toast.makeText(context, "学员的准驾车型找不到对应的课程编码", Toast.LENGTH_SHORT).show();
                } else {//进行扫码操作
                    // The freight item replaces item code plus 0000 with the fixed 130099; for
                    // example 3 + 02 + 2 + 130099 gives 3022130099.
                    if (pxxmCode.equals("14")) {//货运从业人员培训
                        kcbmCode = kcfsCode + pxcxCode + pxbfCode + "130099";
                    } else {
                        kcbmCode = kcfsCode + pxcxCode + pxbfCode + pxxmCode + "0000";
                    }
                    // On Android 12 and later the Bluetooth scan, advertise and connect
                    // permissions are requested along with the camera. granted is true only when
                    // all requested ones are granted, and then the scanner opens under
                    // REQUEST_CODE_SCAN.
                    RxPermissions rxPermissions = new RxPermissions(this);
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){//安卓12
                        rxPermissions.request(Manifest.permission.CAMERA,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_ADVERTISE,
                                Manifest.permission.BLUETOOTH_CONNECT)
                                .subscribe(granted -> {
                                    if (granted) {
                                        Intent intent1 = new Intent(this,DefinedActivity.class);
                                        startActivityForResult(intent1, REQUEST_CODE_SCAN);
                                    } else {
                                        ToastUtils.showLongToast(context, "请打开相机权限");
                                    }
                                });
                    }else {
                        rxPermissions.request(Manifest.permission.CAMERA)
                                .subscribe(granted -> {
                                    if (granted) {
                                        Intent intent1 = new Intent(this,DefinedActivity.class);
                                        startActivityForResult(intent1, REQUEST_CODE_SCAN);
                                    } else {
                                        ToastUtils.showLongToast(context, "请打开相机权限");
                                    }
                                });
                    }
                }
        } else if (id == R.id.input) {
                if (kcfsCode.equals("")) {
                    Toast.makeText(context, "请选择课程方式", Toast.LENGTH_SHORT).show();
                } else if (pxbfCode.equals("")) {
                    Toast.makeText(context, "请选择培训部分", Toast.LENGTH_SHORT).show();
                } else if (pxxmCode.equals("")) {
                    Toast.makeText(context, "请选择培训项目", Toast.LENGTH_SHORT).show();
                } else if (pxcxCode.equals("")) {
                    Toast.makeText(context, "学员的准驾车型找不到对应的课程编码", Toast.LENGTH_SHORT).show();
                } else {//开启输入车牌页面
                    // The course code is built here even though the plate input screen does not
                    // receive it; it is read later by startTiming when the lookup returns.
                    if (pxxmCode.equals("14")) {//货运从业人员培训
                        kcbmCode = kcfsCode + pxcxCode + pxbfCode + "130099";
                    } else {
                        kcbmCode = kcfsCode + pxcxCode + pxbfCode + pxxmCode + "0000";
                    }
                    // onActivityResult handles the returned plate number under REQUEST_CODE_INPUT.
                    startActivityForResult(new Intent(context, PlateNumberInputActivity.class), REQUEST_CODE_INPUT);
                }
        } else if (id == R.id.scan) {
                if (kcfsCode.equals("")) {
                    Toast.makeText(context, "请选择课程方式", Toast.LENGTH_SHORT).show();
                } else if (pxbfCode.equals("")) {
                    Toast.makeText(context, "请选择培训部分", Toast.LENGTH_SHORT).show();
                } else if (pxxmCode.equals("")) {
                    Toast.makeText(context, "请选择培训项目", Toast.LENGTH_SHORT).show();
                } else if (pxcxCode.equals("")) {
                    Toast.makeText(context, "学员的准驾车型找不到对应的课程编码", Toast.LENGTH_SHORT).show();
                } else {//生成二维码界面
                    if (pxxmCode.equals("14")) {//货运从业人员培训
                        kcbmCode = kcfsCode + pxcxCode + pxbfCode + "130099";
                    } else {
                        kcbmCode = kcfsCode + pxcxCode + pxbfCode + pxxmCode + "0000";
                    }

                    try {
                        // A signIn simulator gets an A2 payload carrying stunum, name, personNum
                        // and kcbmCode, shown with type 0. Any other status gets an A1 sign-in
                        // payload with only personNum and stunum, shown with type 1.
                        if (simulator != null && simulator.getStatus().equals("signIn")) {//扫码计时
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("mt", "A2");
                            jsonObject.put("p1",timing.getStunum());
                            jsonObject.put("p2",timing.getName());
                            jsonObject.put("p3",timing.getPersonNum());
                            jsonObject.put("p4",kcbmCode);
                            Intent scanIntent = new Intent(context, QRCodeActivity.class);
                            scanIntent.putExtra("studentInfo", jsonObject.toString());
                            scanIntent.putExtra("type","0");
                            startActivity(scanIntent);
                            // The menu closes after opening the QR screen, so back navigation
                            // skips it.
                            finish();
                        } else {//生成学员签到二维码信息
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("mt", "A1");
                            jsonObject.put("p1", timing.getPersonNum());
                            jsonObject.put("p2", timing.getStunum());
                            Intent scanIntent = new Intent(context, QRCodeActivity.class);
                            scanIntent.putExtra("studentInfo", jsonObject.toString());
                            scanIntent.putExtra("type","1");
                            startActivity(scanIntent);
                            finish();
                        }

                    } catch (Exception e) {
                        // A JSONException from put is only logged, and no QR screen opens.
                        e.printStackTrace();
                    }
                }
        }
    }

    /*根据驾照类型对照规范获取课程编码*/
    private void queryCarTypeCode(String carType) {
        // A String switch throws on null, so null is mapped to the empty string and lands in
        // default. For example C1 sets 21, while an unknown type clears the code.
        switch (carType == null ? "" : carType) {
            case "无":
                pxcxCode = "00";
                break;
            case "A1":
                pxcxCode = "01";
                break;
            case "A2":
                pxcxCode = "02";
                break;
            case "A3":
                pxcxCode = "03";
                break;
            case "B1":
                pxcxCode = "11";
                break;
            case "B2":
                pxcxCode = "12";
                break;
            case "C1":
                pxcxCode = "21";
                break;
            case "C2":
                pxcxCode = "22";
                break;
            case "C3":
                pxcxCode = "23";
                break;
            case "C4":
                pxcxCode = "24";
                break;
            case "C5":
                pxcxCode = "25";
                break;
            case "C6":
                pxcxCode = "26";
                break;
            case "D":
                pxcxCode = "31";
                break;
            case "E":
                pxcxCode = "32";
                break;
            case "F":
                pxcxCode = "33";
                break;
            case "M":
                pxcxCode = "41";
                break;
            case "N":
                pxcxCode = "42";
                break;
            case "P":
                pxcxCode = "43";
                break;
            default:
                pxcxCode = "";
                break;
        }
    }

    //活动返回的响应
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 解析返回结果
        switch (requestCode) {
            // A scan that returns no data is ignored; otherwise the displayed text of the HmsScan
            // result goes to handleResult.
            case REQUEST_CODE_SCAN:
                if (data == null) {
                    break;
                }
                final HmsScan result = data.getParcelableExtra("scanResult");
                if (result!=null){
                    handleResult(result.getShowResult());
                }
                break;
            case REQUEST_CODE_INPUT:
                // Only a confirmed plate entry triggers the lookup.
                if (resultCode == Activity.RESULT_OK) {
                    //调用车牌号查询二维码接口
                    queryPlateNumber(data.getStringExtra("plateNumber"));
                }
                break;
            default:
                break;
        }

        // Called after the switch, so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //调用车牌号查询二维码接口
    private void queryPlateNumber(String plateNumber) {
        // The signature is the MD5 of the timestamp, plate number and auth code joined together,
        // and the same timestamp is sent as ts.
        String timestamp = String.valueOf(System.currentTimeMillis());

        String sign = StringUtil.md5(timestamp + plateNumber + authCode);

        // The stored base URL is joined to the path with no separator, so it must end where the
        // path can follow; an unset key leaves only the path and query.
        String trainingUrl = SPUtils.getString(context, SP_KEY_TRAINING_URL, "");
        String path = "openapi/getDeviceBluetooth?";
        String query = "ts=" + timestamp + "&sign=" + sign + "&user=" + clientSN;
        String url = trainingUrl + path + query;

        Map<String, String> postDataMap = new HashMap<String, String>();
        postDataMap.put("plateNumber", plateNumber);
        JSONObject jsonObject = new JSONObject(postDataMap);

        // POSTs the plate number as JSON with a 15000 ms timeout. resultCode 0 passes the record
        // string to handleResult, and any other code shows msg. A missing field throws inside the
        // try and its message is shown.
        new XY_VolleyRequest<JSONObject>(this)
                .jsonObjectRequest(Request.Method.POST, url, jsonObject, null, 15000, new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            if (response.getString("resultCode").equals("0")) {
                                handleResult(response.getString("record"));
                            } else {
                                ToastUtils.showLongToast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showLongToast(context, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showLongToast(context, "解析异常");
                    }
                });
    }

    private void handleResult(String result) {
        // An empty result is ignored.
        if (result.equals("")) {
            return;
        }
        // Only strings that both start with start and end with end are accepted as timing-terminal
        // codes.
        if (result.startsWith("start") && result.endsWith("end")) {//判断是否为计时终端二维码
            if (simulator == null) {//若为学员本人扫码模式，则无需模拟器，不进行模拟器信息的检查
                // true keeps the simulator extra off the next screen.
                startTiming(result, true);
            } else if (simulator.getStatus().equals("signOut")) {//模拟器需要进行非法签到的相关判断
                checkSimulator(result);
            } else {//此时应该为扫码计时模式，此时模拟器已经处于计时状态
                startTiming(result,false);
            }
        } else {
            Toast.makeText(context, "非计时终端二维码\n" + result, Toast.LENGTH_SHORT).show();
        }
    }


    //开始计时的页面
    private void startTiming(String result,boolean withoutSimulator) {
        // Passes every chosen code, the scanned text and timing on to Timing1Activity; the
        // simulator is added only in the simulator flows.
        Intent intent = new Intent(TimingMenu1Activity.this, Timing1Activity.class);
        intent.putExtra("kcbmCode", kcbmCode);
        intent.putExtra("pxxm", pxxm);
        intent.putExtra("pxbfCode", pxbfCode);
        intent.putExtra("result", result);
        intent.putExtra("timing", timing);
        intent.putExtra("kcfsCode", kcfsCode);
        if (!withoutSimulator){
            intent.putExtra("simulator", simulator);
        }
        // classId is the current Unix time in seconds, as a string; the loop exits on its first
        // pass unless the clock reads zero.
        while (true) {
            long time = System.currentTimeMillis() / 1000;
            if (time != 0) {
                intent.putExtra("classId",String.valueOf(time));//课程id
                break;
            }
        }
        startActivity(intent);
        // finish takes the menu off the back stack once the timing screen starts.
        finish();
    }

    /*
     * 检验核实模拟器的相关情况
     */

    private void checkSimulator(final String scanStr) {
        try {
            // Requests the simulator status from the URL in the simulationTrain extra. On
            // resultCode 0 the record replaces simulator, so the timing screen gets the refreshed
            // state.
            new XY_VolleyRequest<String>(context)
                    .stringRequest(Request.Method.GET,getIntent().getStringExtra("simulationTrain"),null,null,15000, new XY_VolleyCallBackListener<String>() {
                @Override
                public void onSuccessResponse(String response) {
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        switch (jsonObject.getString("resultCode")) {
                            case "0":
                                simulator = new Gson().fromJson(jsonObject.getJSONObject("record").toString(), Simulator.class);
                                startTiming(scanStr,false);
                                break;
                            default:
                                // Any non-zero resultCode blocks timing and shows the server
                                // message.
                                ToastUtils.showToast(context, jsonObject.getString("msg"));
                                break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showToast(context,"学员信息解析异常");
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only shows a toast, and the menu stays open for another
                    // scan.
                    ToastUtils.showToast(context,error.getLocalizedMessage() + "");
                }
            });

        } catch (Exception e) {
            // Catches exceptions thrown while the request is built or queued, and reports them
            // with the same toast as a parse failure.
            e.printStackTrace();
            ToastUtils.showToast(this, "学员信息解析异常");
        }

    }


}
