/*
 * Lets a trainee choose a training part and an item, combines them with the course mode and a
 * car-type code into a course code, and starts a sign-in or sign-out scan. onCreate reads the
 * injected extras and builds the three menu lists, adding trucking entries when isTrainCy is "1".
 * When the simulator status is "signOut", onCreate also restores the part and item from the stored
 * lesson code and locks the radio buttons. In onClick, choosing a part swaps the list adapter, a
 * list tap fills the item fields, and the begin button asks for permissions and opens the scanner.
 * The scan result returns through onActivityResult to handleResult, which forwards the code fields
 * to TimingClassActivity.
 */
package lannonor.com.jslc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import lannonor.com.jslc.R;
import lannonor.com.jslc.adapter.TimingMenuClassAdapter;
import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannonor.common.activity.DefinedActivity;
import com.huawei.hms.ml.scan.HmsScan;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.bradara.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TimingMenuClassActivity extends BaseActivity {
    private RadioButton menuone, menutwo, menufour;
    private Button sc, mnq, beginBtn;
    private ListView listView;
    private TimingMenuClassAdapter adapter;
    /**
     * These hold the parts of the course code: kcfsCode is the course mode, pxcxCode comes from
     * queryCarTypeCode, pxbfCode is the part (1, 2 or 4) and pxxmCode is the two-character item.
     * kcbmCode joins them with lastNum, and pxxm is the item's display name. An empty value means
     * nothing has been chosen yet.
     */
    private String kcfsCode = "", pxbfCode = "", pxcxCode = "", pxxmCode = "", kcbmCode = "", pxxm = "";
    /**
     * Each entry is a two-character item code, then a display name, then a four-character suffix.
     * The suffix tells apart entries that share an item code, e.g. "03第一部分综合复习及考核0000" and
     * "03【从业】道路货物运输相关知识0099".
     */
    List<String> menuForIndexOne, menuForIndexTwo, menuForIndexFour;
    private Context context = this;
    /**
     * The scanner is started with this request code, and onActivityResult checks for it.
     */
    public static final int REQUEST_CODE_SCAN = 21;
    /**
     * The four-character suffix of the selected entry. It stays "0000" until an entry is tapped or
     * restored in onCreate.
     */
    private String lastNum = "0000";
    private TextView timeTV, textView12;
    /**
     * Injected from the "timing" and "simulator" extras. onCreate dereferences both, so both must
     * be present.
     */
    Timing timing;
    Simulator simulator;
    /**
     * Static reference to the latest created instance; it is overwritten on every onCreate and
     * cleared in onDestroy.
     */
    public static TimingMenuClassActivity menuInstance;

    //是否可以考试
    String canExam;
    //是否是货车从业资格培训
    String isTrainCy;
    //参加考试的部分
    String examSubject;
    //学员是否有第二部分培训课程
    String hasSubject2Lesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarTitle = getString(R.string.lianchexuanxiang);
        isHomeAsUpEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_menu_class);
        menuInstance = this;
        // Injection must run before any read of timing, simulator or the four string flags. The
        // equals checks below require each flag to be non-null.
        ARouter.getInstance().inject(this);
        listView = findViewById(R.id.jslc_lv);
        sc = findViewById(R.id.sc);
        mnq = findViewById(R.id.mnq);
        menuone = findViewById(R.id.menuone);
        menutwo = findViewById(R.id.menutwo);
        menufour = findViewById(R.id.menufour);
        // Only the exact string "0" hides part two. Any other value leaves it visible.
        if (hasSubject2Lesson.equals("0")) {
            menutwo.setVisibility(View.GONE);
        }
        beginBtn = findViewById(R.id.begin);
        timeTV = findViewById(R.id.timeTV);
        textView12 = findViewById(R.id.textView12);
        //获取准驾车型
        queryCarTypeCode(timing.getCartype());
        // In the trucking lists each part gets extra "0099" entries. A "0098" exam entry is added
        // only when canExam is "1", and only to the part named by examSubject.
        if (isTrainCy.equals("1")) {//是否是货车从业资格培训
            menuForIndexOne = new ArrayList<>(Arrays.asList(new String[]{"01法律、法规及道路交通信号0000",
                    "02机动车基本知识0000",
                    "03第一部分综合复习及考核0000",
                    "03【从业】道路货物运输相关知识0099"}));
            menuForIndexTwo = new ArrayList<>(Arrays.asList(new String[]{"11基础驾驶0000",
                    "12场地驾驶0000",
                    "13第二部分综合驾驶及考核0000",
                    "13【从业】车辆安全检视及轮胎更换0099"}));
            menuForIndexFour = new ArrayList<>(Arrays.asList(new String[]{"41安全、文明驾驶知识0000",
                    "42危险源辨识知识0000",
                    "43夜间和高速公路安全驾驶知识0000",
                    "44恶劣气象和复杂道路条件下的安全驾驶知识0000",
                    "45紧急情况应急处置知识0000",
                    "46危险化学品知识0000",
                    "47典型事故案例分析0000",
                    "48第四部分综合复习及考核0000",
                    "46【从业】危险化学品知识及典型事故案例分析0099"}));
            if (canExam.equals("1")) {//是否可以考试
                if (examSubject.equals("1")) {//是否参加第一部分考试
                    menuForIndexOne.add("03【从业】第一部分综合考核0098");
                } else if (examSubject.equals("2")) {//是否参加第二部分考试
                    menuForIndexTwo.add("13【从业】第二部分综合考核0098");
                } else if (examSubject.equals("4")) {//是否参加第四部分考试
                    menuForIndexFour.add("48【从业】第四部分综合考核0098");
                }
            }
        } else {
            // The standard lists have three, three and eight entries, all ending in "0000".
            menuForIndexOne = new ArrayList<>(Arrays.asList(new String[]{"01法律、法规及道路交通信号0000",
                    "02机动车基本知识0000",
                    "03第一部分综合复习及考核0000"}));
            menuForIndexTwo = new ArrayList<>(Arrays.asList(new String[]{"11基础驾驶0000",
                    "12场地驾驶0000",
                    "13第二部分综合驾驶及考核0000"}));
            menuForIndexFour = new ArrayList<>(Arrays.asList(new String[]{"41安全、文明驾驶知识0000",
                    "42危险源辨识知识0000",
                    "43夜间和高速公路安全驾驶知识0000",
                    "44恶劣气象和复杂道路条件下的安全驾驶知识0000",
                    "45紧急情况应急处置知识0000",
                    "46危险化学品知识0000",
                    "47典型事故案例分析0000",
                    "48第四部分综合复习及考核0000"}));
        }
        // The tap position indexes the list of whichever radio button is checked. This matches the
        // visible rows because onClick sets the adapter from that same list. E.g. tapping
        // "11基础驾驶0000" gives pxxmCode "11", pxxm "基础驾驶" and lastNum "0000".
        listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectedIndex(position);
            if (menuone.isChecked()) {
                pxxmCode = menuForIndexOne.get(position).substring(0, 2);
                pxxm = menuForIndexOne.get(position).substring(2, menuForIndexOne.get(position).length() - 4);
                lastNum = menuForIndexOne.get(position).substring(menuForIndexOne.get(position).length() - 4);
            } else if (menutwo.isChecked()) {
                pxxmCode = menuForIndexTwo.get(position).substring(0, 2);
                pxxm = menuForIndexTwo.get(position).substring(2, menuForIndexTwo.get(position).length() - 4);
                lastNum = menuForIndexTwo.get(position).substring(menuForIndexTwo.get(position).length() - 4);
            } else if (menufour.isChecked()) {
                pxxmCode = menuForIndexFour.get(position).substring(0, 2);
                pxxm = menuForIndexFour.get(position).substring(2, menuForIndexFour.get(position).length() - 4);
                lastNum = menuForIndexFour.get(position).substring(menuForIndexFour.get(position).length() - 4);
            }
        });
        textView12.setVisibility(View.INVISIBLE);
        mnq.setVisibility(View.INVISIBLE);
        sc.setBackgroundResource(R.drawable.orange_bk);
        mnq.setBackgroundResource(R.drawable.border_timing_table);
        sc.setTextColor(Color.WHITE);
        mnq.setTextColor(Color.BLACK);
        if (isTrainCy.equals("1")) {
            sc.setText("课堂培训");
        } else {
            sc.setText("课堂培训");
        }
        // Only classroom mode is offered here: the simulator button is hidden and both mode
        // buttons are disabled. This is the only assignment to kcfsCode besides its empty start
        // value, so the mode check in onClick passes.
        kcfsCode = "2";
        sc.setEnabled(false);
        mnq.setEnabled(false);
        //判断当前是什么状态
        if (simulator.getStatus().equals("signOut")) {
            timeTV.setVisibility(View.VISIBLE);
            timeTV.setText("签到时间：" + simulator.getStartTime() + "\n培训时长：" + simulator.getLearnTime());
            menuone.setEnabled(false);
            menutwo.setEnabled(false);
            menufour.setEnabled(false);
            beginBtn.setText("扫码签退");
            String trainLesson = simulator.getTrainLesson();
            // These positions follow the layout built in onClick: mode (1 char), car type (2),
            // part (1), item (2), suffix (4). For "2122110000", index 3 gives part "2", indices 4
            // to 6 give item "11", and the last four give "0000". The substrings require at least
            // six characters.
            String subject = simulator.getTrainLesson().substring(3, 4);
            pxxmCode = trainLesson.substring(4, 6);
            lastNum = trainLesson.substring(trainLesson.length() - 4);
            if (subject.equals("2")) {
                for (int i = 0; i < menuForIndexTwo.size(); i++) {
                    // Matching uses contains rather than a prefix check. If several entries match,
                    // the last one sets pxxm.
                    if (menuForIndexTwo.get(i).contains(pxxmCode) && menuForIndexTwo.get(i).contains(lastNum)) {
                        pxxm = menuForIndexTwo.get(i).substring(2, menuForIndexTwo.get(i).length() - 4);
                    }
                }
                // setChecked does not run the click handler, so the adapter is not replaced here
                // and pxbfCode is set directly instead.
                menutwo.setChecked(true);
                pxbfCode = "2";
            } else if (subject.equals("1")) {
                for (int i = 0; i < menuForIndexOne.size(); i++) {
                    if (menuForIndexOne.get(i).contains(pxxmCode) && menuForIndexOne.get(i).contains(lastNum)) {
                        pxxm = menuForIndexOne.get(i).substring(2, menuForIndexOne.get(i).length() - 4);
                    }
                }
                menuone.setChecked(true);
                pxbfCode = "1";
            } else if (subject.equals("4")) {
                for (int i = 0; i < menuForIndexFour.size(); i++) {
                    if (menuForIndexFour.get(i).contains(pxxmCode) && menuForIndexFour.get(i).contains(lastNum)) {
                        pxxm = menuForIndexFour.get(i).substring(2, menuForIndexFour.get(i).length() - 4);
                    }
                }
                menufour.setChecked(true);
                pxbfCode = "4";
            }
        } else {
            // With no open session, all three parts can be chosen and the button starts a sign-in
            // scan.
            menuone.setEnabled(true);
            menutwo.setEnabled(true);
            menufour.setEnabled(true);
            beginBtn.setText("扫码签到");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still points to this instance, so a newer instance's
        // reference is kept.
        if (menuInstance == this) {
            menuInstance = null;
        }
    }

    /**
     * Dispatches clicks by view id. Choosing a part installs that part's list as a new adapter and
     * clears pxxmCode, so an item from the previous part cannot carry over.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menutwo) {
            adapter = null;
            adapter = new TimingMenuClassAdapter(context, menuForIndexTwo);
            listView.setAdapter(adapter);
            pxxmCode = "";
            pxbfCode = "2";
        } else if (id == R.id.menuone) {
            adapter = null;
            adapter = new TimingMenuClassAdapter(context, menuForIndexOne);
            listView.setAdapter(adapter);
            pxxmCode = "";
            pxbfCode = "1";
        } else if (id == R.id.menufour) {
            adapter = null;
            adapter = new TimingMenuClassAdapter(context, menuForIndexFour);
            listView.setAdapter(adapter);
            pxxmCode = "";
            pxbfCode = "4";
        } else if (id == R.id.begin) {
            // The four checks run in order, and the first missing value stops the click with a
            // toast.
            if (kcfsCode.equals("")) {
                Toast.makeText(context, "请选择课程方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pxbfCode.equals("")) {
                Toast.makeText(context, "请选择培训部分", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pxxmCode.equals("")) {
                Toast.makeText(context, "请选择培训项目", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pxcxCode)) {
                Toast.makeText(context, "学员的准驾车型找不到对应的课程编码", Toast.LENGTH_SHORT).show();
                return;
            }
            // E.g. mode "2", car type B2 → "12", part "2", item "11" and suffix "0000" give
            // "2122110000". It is built before the permission request because handleResult reads
            // it after the scan.
            kcbmCode = kcfsCode + pxcxCode + pxbfCode + pxxmCode + lastNum;
            //申请打开相机权限
            RxPermissions rxPermissions = new RxPermissions(this);
            //判断Android系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Android12及以上同时申请蓝牙权限
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT).subscribe(granted -> {
                    if (granted) {
                        //启动扫码
                        Intent intent = new Intent(TimingMenuClassActivity.this, DefinedActivity.class);
                        // The scanner's result comes back through onActivityResult under this
                        // request code.
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    } else {
                        ToastUtils.showLongToast(context, "请打开相机权限");
                    }
                });
            } else {
                //Android12以下申请摄像头权限
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        //启动扫码
                        Intent intent = new Intent(TimingMenuClassActivity.this, DefinedActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    } else {
                        ToastUtils.showLongToast(context, "请打开相机权限");
                    }
                });
            }
        } else if (id == R.id.scan) {
            // This uses the same validation and code as begin, but instead of scanning it opens
            // QRCodeActivity with a JSON payload and closes this screen.
            if (kcfsCode.equals("")) {
                Toast.makeText(context, "请选择课程方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pxbfCode.equals("")) {
                Toast.makeText(context, "请选择培训部分", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pxxmCode.equals("")) {
                Toast.makeText(context, "请选择培训项目", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pxcxCode)) {
                Toast.makeText(context, "学员的准驾车型找不到对应的课程编码", Toast.LENGTH_SHORT).show();
                return;
            }
            kcbmCode = kcfsCode + pxcxCode + pxbfCode + pxxmCode + lastNum;
            try {
                // A "signIn" status sends an "A2" payload that includes kcbmCode. Any other status
                // sends "A1" with only the person and student numbers, in the reverse order of the
                // A2 fields.
                if (simulator.getStatus().equals("signIn")) {//模拟器培训是否签到
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mt", "A2");
                    jsonObject.put("p1", timing.getStunum());
                    jsonObject.put("p2", timing.getName());
                    jsonObject.put("p3", timing.getPersonNum());
                    jsonObject.put("p4", kcbmCode);
                    Intent intent = new Intent(context, QRCodeActivity.class);
                    intent.putExtra("studentInfo", jsonObject.toString());
                    intent.putExtra("type", "0");//0签到 1签退
                    startActivity(intent);
                    finish();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mt", "A1");
                    jsonObject.put("p1", timing.getPersonNum());
                    jsonObject.put("p2", timing.getStunum());
                    Intent intent = new Intent(context, QRCodeActivity.class);
                    intent.putExtra("studentInfo", jsonObject.toString());
                    intent.putExtra("type", "1");//0签到 1签退
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //准驾车型转换成计时培训课程编码
    private void queryCarTypeCode(String cartype) {
        // A null car type is switched on as "" and falls to default. E.g. "C1" maps to "21" and
        // "D" to "31", while any unlisted type clears pxcxCode.
        switch (cartype == null ? "" : cartype) {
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
            case "无":
                pxcxCode = "00";
                break;
            default:
                pxcxCode = "";
                break;

        }
    }

    /**
     * A cancelled scan delivers no data and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A result is handled only when data is non-null and carries a
        // "scanResult" parcel.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            HmsScan scan = data.getParcelableExtra("scanResult");
            if (scan != null) {
                handleResult(scan.getShowResult());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleResult(String result) {
        // result must be non-null, and an empty string is ignored without a message.
        if (result.equals("")) {
            return;
        }
        // Only text that begins with "start" and ends with "end" is accepted, and anything else is
        // shown in a toast. The raw result is passed on with kcbmCode, pxxm, pxbfCode, kcfsCode
        // and both beans.
        if (result.startsWith("start") && result.endsWith("end")) {
            Intent intent = new Intent(this, TimingClassActivity.class);
            intent.putExtra("kcbmCode", kcbmCode);
            intent.putExtra("pxxm", pxxm);
            intent.putExtra("pxbfCode", pxbfCode);
            intent.putExtra("result", result);
            intent.putExtra("timing", timing);
            intent.putExtra("kcfsCode", kcfsCode);
            intent.putExtra("simulator", simulator);
            long seconds;
            //取到非零的秒级时间戳作为课堂编号
            do {
                // Integer division drops the milliseconds, e.g. 5999 ms gives 5. The loop repeats
                // only while the clock is under one second past the epoch.
                seconds = System.currentTimeMillis() / 1000;
            } while (seconds == 0);
            intent.putExtra("classId", String.valueOf(seconds));
            startActivity(intent);
            // Finishing removes this menu from the back stack, so returning from the class screen
            // does not show it again.
            finish();
        } else {
            Toast.makeText(context, "非计时终端二维码" + "\n" + result, Toast.LENGTH_SHORT).show();
        }
    }
}
