/*
 * Connects to a Bluetooth device named in a scanned code string from the launching intent, starts
 * BLEService and talks to it only through broadcasts. Outgoing JSON goes out on
 * "ServiceBroadAction" with the extra "send". Replies and link-status strings come back on
 * "ActivityReceiveAction" to MyBroadCast. The "mt" field of each reply (A1, A2, T1, T2) drives the
 * UI and triggers the student or simulator upload. Link statuses drive connecting, disconnecting
 * and a 30-second wait for the first T1. Every exit path goes through disconnectBack, which runs
 * its teardown once. When the intent extra kcfsCode is "3", the clock, time, distance and info
 * list are hidden and a separate branch keyed on the simulator status is used.
 */
package lannonor.com.jslc.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lannonor.com.jslc.R;
import lannonor.com.jslc.adapter.TimingExpandableListAdapter;
import lannonor.com.jslc.bean.ChildItem;
import lannonor.com.jslc.bean.IsConnected;
import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;
import lannonor.com.jslc.service.BLEService;

import com.bradara.utilcode.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Description:计时练车1页面
 *
 */
public class Timing1Activity extends BaseActivity {
    private String TAG = "JSLC";
    private Intent serviceIntent;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int ENABLE_BLUETOOTH_CODE = 0;//请求启动蓝牙码
    private Button beginBtn;

    private ExpandableListView listView;//展开列表
    private MyBroadCast mBroadCast;
    private TextView lc;//里程
    /**
     * Restarted on every connect-success status; when it ends without any T1 having arrived, the
     * activity disconnects.
     */
    private CountDownTimer t1Timer;

    private ImageView clock_bk;
    private ImageView clock_zz;


    private TextView stateTV;
    private ImageView stateImg;
    private Timing timing;
    private Simulator simulator;
    private TextView timeTV;
    /**
     * Student number sent in the last A2 upload; a later T1 whose p12 equals it confirms receipt
     * and enables the begin button.
     */
    private String sendStuID = "";
    /**
     * Set on the connect-success status; only after that does an unrecognized non-null status
     * cause a disconnect.
     */
    private boolean hasConnected = false;
    private boolean hasReceivedT1 = false;
    /**
     * Makes the reply to T1 (an A1 or A2 upload) go out at most once per activity instance, even
     * when T1 keeps arriving.
     */
    private boolean isFirstGetStudentID = true;
    /**
     * Set when a T1 reports p9 "1"; a later p9 "0" is then treated as an interruption and
     * disconnects, while "0" before any "1" is ignored.
     */
    private boolean hasLearned = false;
    /**
     * Keeps the begin-button enabling and its log to a single occurrence, whichever of A2 or the
     * echoed p12 comes first.
     */
    private boolean hasReceivedStuID = false;
    /**
     * Cleared on the first disconnectBack call, so later calls from onDestroy, the receiver or the
     * timer return at once.
     */
    private boolean hasNotDisconnected = true;//防止重复断开
    /**
     * Holds this activity; used for the toasts, including inside the receiver, where the parameter
     * named context shadows it.
     */
    private Context context = this;

    @Override
    public void onDestroy() {
        // disconnectBack also runs here, so leaving with Back stops the service. When it already
        // ran, its guard returns, and the second unregister below throws IllegalArgumentException,
        // which is caught.
        super.onDestroy();
        Log.e(TAG, "activity页面destroy");
        Log.e("ddd", "1");
        disconnectBack(null);
        try {
            unregisterReceiver(mBroadCast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化页面
     *
     * @param bundle 数据
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // Assigned before super.onCreate(bundle) so that the base class's onCreate, if it reads
        // them, sees these values.
        actionBarTitle = getString(R.string.jishilianche);
        isHomeAsUpEnabled = true;
        super.onCreate(bundle);
        setContentView(R.layout.activity_timing1);
        // init view
        timing = getIntent().getParcelableExtra("timing");
        simulator = getIntent().getParcelableExtra("simulator");
        serviceIntent = new Intent(this, BLEService.class);
        beginBtn = findViewById(R.id.begin);
        stateTV = findViewById(R.id.state);
        stateImg = findViewById(R.id.state_img);
        clock_bk = findViewById(R.id.clock_bk);
        clock_zz = findViewById(R.id.clock_zz);
        TextView title1 = findViewById(R.id.title1);
        timeTV = findViewById(R.id.timeTV);
        lc = findViewById(R.id.lc);
        listView = findViewById(R.id.info_listview);

        // The intent must carry kcfsCode, or this equals call throws NullPointerException; the
        // same holds for each later kcfsCode check in the receiver.
        if(getIntent().getStringExtra("kcfsCode").equals("3")){
            clock_bk.setVisibility(View.INVISIBLE);
            clock_zz.setVisibility(View.INVISIBLE);
            title1.setVisibility(View.INVISIBLE);
            timeTV.setVisibility(View.INVISIBLE);
            lc.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }

        title1.setText(getIntent().getStringExtra("pxxm") + "已学时间");
        // Starts in the disconnected look until the service reports a successful connection.
        stateView(0);
        // getDefaultAdapter returns null on devices without Bluetooth, and the activity then
        // closes.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "蓝牙不可用", Toast.LENGTH_SHORT).show();
            // 设备不支持蓝牙
            finish();
        } else {
            // 打开蓝牙设备
            if (!mBluetoothAdapter.isEnabled()) {
                // With Bluetooth off, the user is asked to turn it on, and connecting continues in
                // onActivityResult instead of here.
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH_CODE);
            } else {
                connectWithQRCode();
            }
            // The dialog stays up until the receiver gets its first non-null read message, where
            // it is dismissed.
            dialog.show();
        }
    }

    /**
     * 点击方法
     *
     * @param view 视图
     */
    public void onClick(View view) {
        // The begin button sends A1 with p1 "0" and p2 from the pxbfCode extra, logged as the
        // stop-learning command. The button is then hidden, so the command can be sent only once
        // from here.
        switch (view.getId()) {
            case R.id.begin:
                try {
                    JSONObject command = new JSONObject();
                    command.put("mt", "A1");
                    command.put("p2", getIntent().getStringExtra("pxbfCode"));
                    command.put("p1", "0");
                    Log.e(TAG,  "发送停止学习指令");
                    sendMsg(command.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                beginBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化receiver，接收service发过来数据的广播
     */
    private void initReceiver() {
        // Only broadcasts with this action reach MyBroadCast. On API 33 and later,
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        IntentFilter intentFilter = new IntentFilter();
        //设置BroadcastReceiver能接收到的Action
        intentFilter.addAction("ActivityReceiveAction");
        // 注册广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadCast, intentFilter);
        }
    }

    /**
     * 将数据通过广播传递出去，然后发给service
     *
     * @param msg 信息
     */
    private void sendMsg(String msg) {
        Log.e("88j", "send:" + msg);
        Intent intent = new Intent();
        intent.setAction("ServiceBroadAction");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        // 放入需要发送的数据，这里放入要发送的字符串msg
        intent.putExtra("send", msg);
        // 发送广播
        sendBroadcast(intent);
        Log.e(TAG,  "发送数据");
    }

    /**
     * 开启蓝牙请求返回后开始连接
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs after the enable-Bluetooth prompt whatever resultCode is returned. The begin button
        // stays disabled until an A2 or an echoed p12 enables it.
        super.onActivityResult(requestCode, resultCode, data);
        // 开启蓝牙请求返回
        if (requestCode == ENABLE_BLUETOOTH_CODE) {
            connectWithQRCode();
            stateView(0);
            beginBtn.setEnabled(false);
            beginBtn.setBackgroundResource(R.drawable.stop);
        }
    }

    /**
     * 秒数转换成时:分:秒（时间显示）
     *
     * @param seconds 秒
     * @return 格式化后的时间
     */
    public static String seconds2StringClock(long seconds) {
        // Splits seconds with integer division, e.g. 3725 gives 1 h, 125 / 60 = 2 min and 5 s, so
        // "01:02:05". %02d sets only a minimum width, so 100 hours prints as "100:00:00".
        long hour = (seconds / 3600);
        long minute = ((seconds % 3600) / 60);
        long second = (seconds % 60);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 断开连接，停止蓝牙服务并返回上级页面
     */
    private void disconnectBack(String toast) {
        if (!hasNotDisconnected) {
            return;
        }
        // Cleared before any teardown step, so a reentrant call during the sleep or finish below
        // also returns early.
        hasNotDisconnected = false;
        // Cancelling keeps a pending onFinish from calling back into this method after teardown.
        if (t1Timer != null) {
            t1Timer.cancel();
        }
        Log.e(TAG,  "断开连接返回上级");
        IsConnected.getCurrent().hasConnected = false;
        try {
            // Throws if the receiver was never registered or already removed; the exception is
            // caught, so teardown continues to stopService.
            unregisterReceiver(mBroadCast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopService(serviceIntent);
        Log.e(TAG,  "蓝牙Service停止");
        // A null or empty toast falls back to the generic disconnected message.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "连接已断开", Toast.LENGTH_SHORT).show();
        }
        // Blocks the calling thread (the main thread here) for one second before finishing.
        SystemClock.sleep(1000);
        finish();
    }

    /**
     * Strips the "start<" and ">end" markers and keeps the text before the first ':'. For example,
     * "start<ABC:123>end" becomes "ABC:123", then "ABC". The name is stored in BLEService's static
     * field before the service starts. With no "result" extra it returns early, so no service
     * starts and mBroadCast stays null.
     */
    private void connectWithQRCode() {
        Log.e(TAG,  "二维码扫描");
        String qrCode = getIntent().getStringExtra("result");
        if (qrCode == null) {
            return;
        }
        qrCode = qrCode.replaceAll("start<", "");
        qrCode = qrCode.replaceAll(">end", "");
        String bluetoothName = qrCode.split(":")[0];
        BLEService.bluetoothName = bluetoothName;
        startService(serviceIntent);
        SystemClock.sleep(1000);
        // The receiver is created and registered only after the service start and a one-second
        // blocking sleep.
        mBroadCast = new MyBroadCast();
        initReceiver();
    }

    /**
     * Builds a single group at index 0 with six rows from timing. It is called only from the T1
     * branch, when the device's p12 does not match the local student number.
     */
    private void initExpandableList() {
        List<String> groupList = new ArrayList<>();
        groupList.add("练车信息");

        List<ChildItem> childList1 = new ArrayList<>();
        childList1.add(new ChildItem("姓名", timing.getName()));
        childList1.add(new ChildItem("身份证号码", timing.getPersonNum()));
        childList1.add(new ChildItem("科目二学时", "总学习：" + timing.getLearnTime2() + "学时"));
        childList1.add(new ChildItem("科目二里程", "总学习：" + timing.getK2Xslcs() + "km"));
        childList1.add(new ChildItem("科目三学时", "总学习：" + timing.getLearnTime3() + "学时"));
        childList1.add(new ChildItem("科目三里程", "总学习：" + timing.getK3Xslcs() + "km"));
        Map<Integer, List<ChildItem>> childMap = new HashMap<>();
        childMap.put(0, childList1);

        TimingExpandableListAdapter adapter = new TimingExpandableListAdapter(this, groupList, childMap);
        listView.setGroupIndicator(null);//取消箭头
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The two context-menu overrides below add no items and handle none; both defer to the
        // superclass.
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }


    /**
     * 连接状态显示
     * <p>0 未连接
     * <p>2 已连接
     *
     * @param state
     */
    private void stateView(int state) {
        // Only states 0 and 2 change the label and icon; any other value leaves them unchanged.
        switch (state) {
            case 0:
                stateTV.setText("未连接");
                stateImg.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.disconnect));
                break;
            case 2:
                stateTV.setText("已连接");
                stateImg.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.connected));
                break;
            default:
                break;
        }
    }

    /**
     * 广播接收内部类
     */
    private class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra(BLEService.KEY_READ);
            Log.e("88j", "receive:" + msg);
            if (msg == null) {
            } else {
                dialog.dismiss();
                try {
                    JSONObject received = new JSONObject(msg);
                    // getString throws when "mt" is absent, so such messages are dropped by the
                    // catch below.
                    switch (received.getString("mt")) {
                        case "A1":
                            Log.e(TAG,  "收到A1");
                            // In mode "3" without a signed-in simulator, A1 is the sign-out reply.
                            // It disconnects with "签退成功" and also closes the menu activity.
                            // Outside mode "3", A1 is ignored.
                            if (getIntent().getStringExtra("kcfsCode").equals("3")) {
                                if (simulator != null && simulator.getStatus().equals("signIn")) {
                                } else {
                                    disconnectBack("签退成功");
                                    Log.e("ddd", "2");
                                    if (TimingMenu1Activity.menuInstance != null) {
                                        TimingMenu1Activity.menuInstance.finish();
                                    }
                                }
                            }
                            break;
                        case "A2":
                            // In mode "3", A2 with a signed-in simulator disconnects silently and
                            // closes the menu activity. In other modes it enables the begin button
                            // once.
                            if (getIntent().getStringExtra("kcfsCode").equals("3")) {
                                if (simulator != null && simulator.getStatus().equals("signIn")) {
                                    disconnectBack("");
                                    Log.e("ddd", "3");
                                    if (TimingMenu1Activity.menuInstance != null) {
                                        TimingMenu1Activity.menuInstance.finish();
                                    }
                                } else {
                                }
                            } else {
                                if (!hasReceivedStuID) {
                                    Log.e(TAG,  "收到A2");
                                    beginBtn.setEnabled(true);
                                    hasReceivedStuID = true;
                                }
                            }

                            break;
                        case "T1"://T1

                            // Marks the link as live and records T1, so the 30-second timer will
                            // not disconnect.
                            stateView(2);
                            hasReceivedT1 = true;
                            // In mode "3", the first T1 sends A2 with student details when the
                            // simulator is signed in. Otherwise it sends A1 with the person and
                            // student numbers, plus the simulator fields when a simulator exists.
                            // The break then skips all remaining T1 handling in this mode.
                            if (getIntent().getStringExtra("kcfsCode").equals("3")) {
                                if (simulator != null && simulator.getStatus().equals("signIn")) {
                                    if (isFirstGetStudentID) {//防止重写连接后重复接收数据多次上传身份证
                                        isFirstGetStudentID = false;
                                        JSONObject send = new JSONObject();
                                        send.put("mt", "A2");
                                        send.put("p1", timing.getStunum());
                                        send.put("p2", timing.getName());
                                        send.put("p3", timing.getPersonNum());
                                        send.put("p4", getIntent().getStringExtra("kcbmCode"));
                                        send.put("p5", getIntent().getStringExtra("classId"));
                                        SystemClock.sleep(1000);
                                        sendMsg(send.toString());
                                    }
                                } else {
                                    if (isFirstGetStudentID) {
                                        isFirstGetStudentID = false;
                                        Log.e("ddd", String.valueOf(isFirstGetStudentID));
                                        JSONObject send = new JSONObject();
                                        send.put("mt", "A1");
                                        send.put("p1", timing.getPersonNum());
                                        send.put("p2", timing.getStunum());
                                        if (simulator != null) {
                                            send.put("p3", simulator.getLessonId());
                                            send.put("p4", simulator.getLearnTime());
                                            send.put("p5", simulator.getEndTime());
                                            send.put("p6", simulator.getStartTime());
                                            send.put("p7", simulator.getTrainLesson());
                                            send.put("p8", simulator.getDevnum());
                                        }
                                        SystemClock.sleep(1000);
                                        sendMsg(send.toString());
                                    }
                                }
                                break;

                            }
                            // When the device's p12 already equals the local student number,
                            // nothing is uploaded and sendStuID stays empty. Otherwise it records
                            // sendStuID, waits one second, sends A2 and fills the info list.
                            if (isFirstGetStudentID) {//防止重写连接后重复接收数据多次上传身份证
                                isFirstGetStudentID = false;
                                String stuNumInLocal = timing.getStunum();
                                Log.e(TAG,  "获取学员信息成功" + timing.getName());
                                String stuIdInBLE = received.getString("p12");
                                JSONObject send = new JSONObject();
                                send.put("mt", "A2");
                                send.put("p1", timing.getStunum());
                                send.put("p2", timing.getName());
                                send.put("p3", timing.getPersonNum());
                                send.put("p4", getIntent().getStringExtra("kcbmCode"));
                                send.put("p5", getIntent().getStringExtra("classId"));
                                if (!TextUtils.isEmpty(stuIdInBLE) && stuNumInLocal.equals(stuIdInBLE)) {

                                } else {
                                    sendStuID = timing.getStunum();
                                    SystemClock.sleep(1000);
                                    sendMsg(send.toString());
                                    initExpandableList();
                                    Log.e(TAG,  "上传学员信息");
                                }
                            }

                        /*收到终端发回的学生ID*/
                            String p12 = received.getString("p12");
                            // Example: after an upload with sendStuID "S1", a later T1 with p12
                            // "S1" enables the begin button, once only.
                            if (p12 != null && p12.equals(sendStuID)) {
                                if (!hasReceivedStuID) {
                                    Log.e(TAG,  "收到终端回传学员ID");
                                    beginBtn.setEnabled(true);
                                    hasReceivedStuID = true;
                                }
                            }


                            /*接收学习状态字段判断断开*/
                            if (received.has("p9") && !TextUtils.isEmpty(received.getString("p9"))) {
                                String status = received.getString("p9");
                                if (hasLearned && status.equals("0")) {
                                    disconnectBack(null);
                                    Log.e("ddd", "4");
                                    Log.e(TAG,  "正在学习、突然断开");
                                } else if (status.equals("0")) {//停止

                                } else if (status.equals("1")) {//正在学习
                                    Log.e(TAG,  "正在学习");
                                    beginBtn.setEnabled(true);
                                    stateView(2);
                                    hasLearned = true;
                                    beginBtn.setBackgroundResource(R.drawable.stop);
                                    // p17 is parsed as an int and divided by 1000 with integer
                                    // division, so "2500" shows as 2 km.
                                    lc.setText(getString(R.string.jinriyilianlicheng) + Integer.parseInt(received.getString("p17")) / 1000 + "km");
                                    // p15 is read as a count of seconds, not milliseconds.
                                    timeTV.setText(seconds2StringClock(Long.parseLong(received.getString("p15"))));
                                    int clockWidth = ImageUtils.streamBitmap(getBaseContext(), R.drawable.clock2).getWidth();
                                    int clockHeight = ImageUtils.streamBitmap(getBaseContext(), R.drawable.clock2).getHeight();
                                    // The hand angle is p15 * 180 / 14400 in integer degrees: 3600
                                    // s gives 45 and 14400 s gives 180. The rotation is about the
                                    // centre of the clock2 bitmap.
                                    clock_zz.setImageBitmap(ImageUtils.rotate(ImageUtils.streamBitmap(getBaseContext(), R.drawable.clock2), Integer.valueOf(received.getString("p15")) * 180 / 14400, clockWidth / 2, clockHeight / 2));
                                } else {//停止
                                    hasLearned = false;
                                    disconnectBack(null);
                                    Log.e("ddd", "5");
                                    Log.e(TAG,  "停止学习");
                                }
                            }
                            break;
                        case "T2"://T2
                            // disconnectBack then shows its own default toast after this one.
                            Toast.makeText(Timing1Activity.this.context, "学习停止", Toast.LENGTH_SHORT).show();
                            disconnectBack(null);
                            Log.e("ddd", "6");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            String connect = intent.getStringExtra(BLEService.KEY_STATUS);
            // Each successful connect cancels any earlier countdown and starts a new 30-second one
            // that ticks every second but acts only when it ends.
            if (connect != null && connect.equals(getString(R.string.lianjiechenggong))) {
                hasConnected = true;
                stateView(2);
                listView.setVisibility(View.VISIBLE);
                if (t1Timer != null) {
                    t1Timer.cancel();
                }
                t1Timer = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Without a T1 in those 30 seconds, the connection is dropped; otherwise
                        // the reference is cleared and the timer simply expires.
                        if (!hasReceivedT1) {
                            disconnectBack(null);
                            Log.e("ddd", "7");
                            Log.e(TAG,  "30秒没收到t1");
                            return;
                        }
                        t1Timer = null;

                    }

                }.start();
            } else if (connect != null && connect.equals(getString(R.string.weisaomiaodaoshebei))) {
                // The service found no device, so the activity closes.
                disconnectBack(null);
                Log.e("ddd", "8");
                Log.e(TAG, "未扫描到设备");
            } else {
                if (connect != null) {
                    // Any other non-null status shows the disconnected look and blocks for one
                    // second. It closes the activity only if a connection had succeeded before, so
                    // statuses before the first connect are tolerated.
                    stateView(0);
                    SystemClock.sleep(1000);
                    if (hasConnected) {
                        disconnectBack(null);
                        Log.e("ddd", "9");
                    }

                }
            }
        }
    }


}
