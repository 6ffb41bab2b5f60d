/*
 * Builds a training course code from the lesson mode and training part buttons, the list item the
 * user taps, and a code derived from the injected Timing's car type. It then obtains a terminal
 * string in one of two ways: by scanning a QR code in DefinedActivity, or by sending an entered
 * plate number to a signed backend request. The string fields are shared state: onClick and the
 * list listener write them, and the begin and input branches and handleResult read them. A result
 * that starts with "start" and ends with "end" opens TimingActivity with those codes and closes
 * this screen.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import lannonor.com.jslc.R;
import lannonor.com.jslc.adapter.TimingMenuAdapter;
import lannonor.com.jslc.bean.Timing;
import lannonor.com.jslc.util.StringUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lannonor.common.activity.DefinedActivity;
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

public class TimingMenuActivity extends BaseActivity {
    /**
     * Key of the stored base URL that queryPlateNumber prefixes to "openapi/getDeviceBluetooth".
     * There is no separator between the two, so the stored value must end with a slash.
     */
    public static String SP_KEY_TRAINING_URL = "trainingUrl";
    /**
     * These two request codes tell onActivityResult whether a result came from the scanner or from
     * the plate input screen.
     */
    private static final int REQUEST_CODE_SCAN = 21;
    private static final int REQUEST_CODE_INPUT = 22;
    private ListView listView;
    private Button sc,mnq,menutwo,menuthree;
    /**
     * An empty string means "not chosen yet", and the begin and input branches refuse to continue
     * while any of the first four is empty. pxcxCode is set once, from the car type, in onCreate.
     */
    private String kcfsCode="",pxbfCode="",pxcxCode="",pxxmCode="",kcbmCode="",pxxm="";
    /**
     * Decides which menu list and which code offset the list click listener uses.
     */
    private boolean isChooseMenuThree=false;
    /**
     * authCode is appended to the signature input and never sent itself, while clientSN goes out
     * as the "user" query parameter.
     */
    private static String authCode = "YOUR_AUTH_CODE";
    private static String clientSN = "YOUR_CLIENT_SN";

    private Context context = this;
    private TimingMenuAdapter adapter;
    List<String> menuForIndexTwo;
    List<String> menuForIndexThree;
    /**
     * Filled by ARouter injection from the "timing" extra, and read right away in onCreate.
     */
    Timing timing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarTitle=getString(R.string.lianchexuanxiang);
        isHomeAsUpEnabled=true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_menu);
        // Must run before timing is read on the next lines, otherwise the field is still unset.
        ARouter.getInstance().inject(this);
        listView=findViewById(R.id.jslc_lv);
        sc=findViewById(R.id.sc);
        mnq=findViewById(R.id.mnq);
        menutwo=findViewById(R.id.menutwo);
        menuthree=findViewById(R.id.menuthree);
        // pxcxCode is fixed here for the life of the activity, because nothing else calls
        // queryCarTypeCode.
        queryCarTypeCode(timing.getCartype());

        if (!TextUtils.isEmpty(timing.getCartype())) {
            // Only A2 and B2 get a fourth part-two item, and only that item produces pxxmCode
            // "14".
            if(timing.getCartype().equals("A2") ||  timing.getCartype().equals("B2")){
                //货车
                String[] partTwoItems = {"基础驾驶", "场地驾驶", "第二部分综合驾驶及考核", "货运从业人员培训"};
                menuForIndexTwo = new ArrayList<>(Arrays.asList(partTwoItems));
            }else{
                //客车
                String[] partTwoItems = {"基础驾驶", "场地驾驶", "第二部分综合驾驶及考核"};
                menuForIndexTwo = new ArrayList<>(Arrays.asList(partTwoItems));
            }
        }else{
            //客车
            String[] partTwoItems = {"基础驾驶", "场地驾驶", "第二部分综合驾驶及考核"};
            menuForIndexTwo = new ArrayList<>(Arrays.asList(partTwoItems));
        }


        //配置第三部分培训项目
        String[] partThreeItems = {"跟车行驶", "变更车道", "靠边停车", "掉头", "通过路口", "通过人行横道", "通过学校区域", "通过公共汽车站",
                "会车", "超车", "夜间驾驶", "恶劣条件下的驾驶", "山区道路驾驶", "高速公路驾驶", "行驶路线选择","第三部分综合驾驶及考核"};
        // Sixteen items, so part-three positions map to codes "21" through "36".
        menuForIndexThree = new ArrayList<>(Arrays.asList(partThreeItems));

        // The list has no adapter until a part button sets one, so a click can only happen after
        // menutwo or menuthree is chosen. For example, tapping position 2 gives "13" in part two
        // or "23" in part three.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectedIndex(position);
            if (!isChooseMenuThree){
                pxxmCode=String.valueOf(position+11);
                pxxm=menuForIndexTwo.get(position);
            }else {
                pxxmCode=String.valueOf(position+21);
                pxxm=menuForIndexThree.get(position);
            }
        });

    }


    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.sc){
            sc.setBackgroundResource(R.drawable.orange_bk);
            mnq.setBackgroundResource(R.drawable.border_timing_table);
            sc.setTextColor(Color.WHITE);
            mnq.setTextColor(Color.BLACK);
            // Selecting one mode button restyles the other and overwrites kcfsCode with "1" or
            // "3".
            kcfsCode="1";
        }else if(id==R.id.mnq){
            mnq.setBackgroundResource(R.drawable.orange_bk);
            sc.setBackgroundResource(R.drawable.border_timing_table);
            mnq.setTextColor(Color.WHITE);
            sc.setTextColor(Color.BLACK);
            kcfsCode="3";
        }else if(id==R.id.menutwo){
            isChooseMenuThree=false;
            menutwo.setBackgroundResource(R.drawable.orange_bk);
            menuthree.setBackgroundResource(R.drawable.border_timing_table);
            menutwo.setTextColor(Color.WHITE);
            menuthree.setTextColor(Color.BLACK);
            // A fresh adapter is built for the chosen list. pxxmCode is cleared because the
            // earlier selection's position belongs to the other list.
            adapter = null;
            adapter = (new TimingMenuAdapter(context, menuForIndexTwo));
            listView.setAdapter(adapter);
            pxxmCode="";
            pxbfCode="2";
        }else if(id==R.id.menuthree){
            isChooseMenuThree=true;
            menuthree.setBackgroundResource(R.drawable.orange_bk);
            menutwo.setBackgroundResource(R.drawable.border_timing_table);
            menuthree.setTextColor(Color.WHITE);
            menutwo.setTextColor(Color.BLACK);
            adapter = null;
            adapter = (new TimingMenuAdapter(context, menuForIndexThree));
            listView.setAdapter(adapter);
            pxxmCode="";
            pxbfCode="3";
        }else if(id==R.id.begin){
            // The checks run in this order and only the first empty field is reported. An empty
            // pxcxCode means the car type had no entry in queryCarTypeCode.
            if(kcfsCode.equals("")){
                Toast.makeText(context,"请选择课程方式",Toast.LENGTH_SHORT).show();
            }else if (pxbfCode.equals("")) {
                Toast.makeText(context,"请选择培训部分",Toast.LENGTH_SHORT).show();
            }else if(pxxmCode.equals("")){
                Toast.makeText(context,"请选择培训项目",Toast.LENGTH_SHORT).show();
            }else if(pxcxCode.equals("")){
                Toast.makeText(context,"学员的准驾车型找不到对应的课程编码",Toast.LENGTH_SHORT).show();
            }else{
                // Example: mode "1", car type B2 ("12"), part "2", item "11" gives "1122110000",
                // while item "14" gives "1122130099".
                if(pxxmCode.equals("14")){
                    kcbmCode=kcfsCode+pxcxCode+pxbfCode+"130099";
                }else{
                    kcbmCode=kcfsCode+pxcxCode+pxbfCode+pxxmCode+"0000";
                }
                // The scanner opens only after the permission request reports a grant. Its result
                // returns through onActivityResult under REQUEST_CODE_SCAN.
                RxPermissions rxPermissions = new RxPermissions(this);

                // From Android 12 (API S) the Bluetooth permissions are runtime permissions too.
                // RxPermissions emits a single true only when all four requested permissions are
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12 或更高版本，请求相机及蓝牙权限
                    rxPermissions
                            .request(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
                            .subscribe(granted -> {
                                if (granted) { // Always true pre-M
                                    Intent intent = new Intent(this, DefinedActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                                } else {
                                    ToastUtils.showLongToast(context, "请打开相机权限");
                                }
                            });
                } else {
                    // 低于 Android 12，只请求相机权限
                    rxPermissions
                            .request(Manifest.permission.CAMERA)
                            .subscribe(granted -> {
                                if (granted) { // Always true pre-M
                                    Intent intent = new Intent(this, DefinedActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                                } else {
                                    ToastUtils.showLongToast(context, "请打开相机权限");
                                }
                            });
                }
            }

        }else if(id == R.id.input){ // 输入号牌开始培训
            // The same validation and course-code rules as the begin branch, but the terminal
            // string comes from a plate-number lookup instead of a scan.
            if(kcfsCode.equals("")){
                Toast.makeText(context,"请选择课程方式",Toast.LENGTH_SHORT).show();
            }else if (pxbfCode.equals("")) {
                Toast.makeText(context,"请选择培训部分",Toast.LENGTH_SHORT).show();
            }else if(pxxmCode.equals("")){
                Toast.makeText(context,"请选择培训项目",Toast.LENGTH_SHORT).show();
            }else if(pxcxCode.equals("")){
                Toast.makeText(context,"学员的准驾车型找不到对应的课程编码",Toast.LENGTH_SHORT).show();
            }else{
                if(pxxmCode.equals("14")){
                    kcbmCode=kcfsCode+pxcxCode+pxbfCode+"130099";
                }else{
                    kcbmCode=kcfsCode+pxcxCode+pxbfCode+pxxmCode+"0000";
                }
                // PlateNumberInputActivity is expected to return the plate in the "plateNumber"
                // extra with RESULT_OK.
                Intent intent = new Intent(context, PlateNumberInputActivity.class);
                startActivityForResult(intent, REQUEST_CODE_INPUT);
            }
        }
    }


    //根据准驾车型getCartype确定根据准驾车型选取开课id
    private void queryCarTypeCode(String value){
        // A null car type is mapped to "" and falls through to default. That leaves pxcxCode
        // empty, which blocks both start paths.
        switch (value == null ? "" : value){
            case "A1":
                pxcxCode="01";
                break;
            case "A2":
                pxcxCode="02";
                break;
            case "A3":
                pxcxCode="03";
                break;
            case "B1":
                pxcxCode="11";
                break;
            case "B2":
                pxcxCode="12";
                break;
            case "C1":
                pxcxCode="21";
                break;
            case "C2":
                pxcxCode="22";
                break;
            case "C3":
                pxcxCode="23";
                break;
            case "C4":
                pxcxCode="24";
                break;
            case "C5":
                pxcxCode="25";
                break;
            case "C6":
                pxcxCode="26";
                break;
            case "D":
                pxcxCode="31";
                break;
            case "E":
                pxcxCode="32";
                break;
            case "F":
                pxcxCode="33";
                break;
            case "M":
                pxcxCode="41";
                break;
            case "N":
                pxcxCode="42";
                break;
            case "P":
                pxcxCode="43";
                break;
            // The literal "无" maps to "00", so it is still accepted as a valid car type.
            case "无":
                pxcxCode="00";
                break;
            default:
                pxcxCode="";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The input result is used only on RESULT_OK; a cancelled scan (no data) is ignored.
        if (requestCode == REQUEST_CODE_INPUT) {
            if (resultCode == Activity.RESULT_OK) {
                // The plate goes to the backend, and any successful record is handed to
                // handleResult.
                queryPlateNumber(data.getStringExtra("plateNumber"));
            }
        }else if (requestCode == REQUEST_CODE_SCAN && data != null) {
            // The scanner puts an HmsScan under "scanResult", and only its displayed text is used.
            HmsScan scan = data.getParcelableExtra("scanResult");
            if (scan != null){
                handleResult(scan.getShowResult());
            }
        }

        // Called last, after this class has handled both request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理输入的号牌
     */
    private void queryPlateNumber(String plateNumber) {
        //当前时间戳，用于发送给后台接口使用
        String timeStampStr = String.valueOf(System.currentTimeMillis());
        // Falls back to "" when no URL is stored, in which case the request URL starts at
        // "openapi/".
        String trainingUrl = SPUtils.getString(context, SP_KEY_TRAINING_URL, "");

        // The same timestamp string is both signed and sent as ts, so the sign and the query
        // agree. The order is timestamp, then plate, then authCode.
        String beforeSign = timeStampStr + plateNumber + authCode;
        String sign = StringUtil.md5(beforeSign);
        String url = trainingUrl + "openapi/getDeviceBluetooth?ts=" + timeStampStr + "&sign=" + sign + "&user=" + clientSN;
        Map<String, String> params = new HashMap<>();
        params.put("plateNumber",plateNumber);
        JSONObject parameter = new JSONObject(params);
        // Uses a 15-second timeout, and the plate is sent as a one-field JSON object.
        XY_VolleyRequest<JSONObject> volleyRequest = new XY_VolleyRequest<>(TimingMenuActivity.this);
        //设置网络超时时间为15秒
        final int timeoutMs = 15000;
        // A POST, so the plate goes in the JSON body while the sign goes in the query string.
        volleyRequest.jsonObjectRequest(Request.Method.POST, url, parameter, null, timeoutMs, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject responseData) {
                try{
                    // resultCode is compared as a string. A missing key makes getString throw,
                    // which the catch turns into a toast of the exception message.
                    if(responseData.getString("resultCode").equals("0")){
                        handleResult(responseData.getString("record"));
                    }else{
                        ToastUtils.showLongToast(context,responseData.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(context,e.getLocalizedMessage());
                }
            }
            @Override
            public void onErrorResponse(VolleyError errorMsg) {
                // Every transport or HTTP failure gets the same generic toast, and the error
                // details are dropped.
                ToastUtils.showLongToast(context,"解析异常");
            }
        });

    }

    private void handleResult(String resultStr) {
        // An empty string is ignored without any message.
        if(resultStr.equals("")){

        }else{
            // Only text that both starts with "start" and ends with "end" counts as a
            // timing-terminal payload. Any other text is shown back to the user.
            if(resultStr.startsWith("start") && resultStr.endsWith("end")){
                Intent intent = new Intent(this, TimingActivity.class);
                intent.putExtra("kcbmCode",kcbmCode);
                intent.putExtra("pxxm",pxxm);
                intent.putExtra("pxbfCode",pxbfCode);
                intent.putExtra("result",resultStr);
                // Passes the injected Timing through so TimingActivity receives the same record.
                intent.putExtra("timing",timing);
                long classId=0;
                // classId ends up as the current epoch time in seconds. For example, 1700000000123
                // ms becomes "1700000000".
                while (true){
                    long seconds = System.currentTimeMillis() / 1000L;
                    if(seconds!=0){
                        classId=seconds;
                        break;
                    }
                }
                intent.putExtra("classId",String.valueOf(classId));
                startActivity(intent);
                // Finishing removes this screen, so pressing back in TimingActivity does not come
                // back to the menu.
                finish();
            }else{
                Toast.makeText(context, "非计时终端二维码\n" +
                        resultStr, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
