/*
 * Runs one sign-in or sign-out over Bluetooth with the terminal whose name comes from the scanned
 * code. Once Bluetooth is on, connectWithQRCode starts BLEService and registers MyBroadCast, where
 * the service's statuses and messages arrive. The first T1 triggers one delayed send of
 * signMessage, and the matching answer calls signDone. Every way out goes through disconnectBack,
 * which stops the service, unregisters the receiver and finishes, and does so at most once. The
 * flags below record how far the exchange got.
 */
package lannonor.com.jslc.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradara.utilcode.util.ImageUtils;

import org.json.JSONObject;

import lannonor.com.jslc.R;
import lannonor.com.jslc.bean.IsConnected;
import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;
import lannonor.com.jslc.service.BLEService;

/**
 * Classroom sign-in or sign-out at a timing terminal, the classroom twin of Timing1Activity.
 * Connects to the terminal named in the scanned code; on its first T1 sends the sign-in (A2,
 * simulator status "signIn") or the sign-out (A1); the terminal's A2/A1 answer ends the page.
 */
public class TimingClassActivity extends BaseActivity {
    private static final String TAG = "JSLC";
    private static final int ENABLE_BLUETOOTH_CODE = 0;
    private Intent serviceIntent;
    private MyBroadCast mBroadCast;
    private TextView stateTV;
    private ImageView stateImg;
    private Timing timing;
    private Simulator simulator;
    private CountDownTimer t1Timer;
    /**
     * Main-thread handler for the delayed send. onDestroy clears it, so a pending send does not
     * run after the page closes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first successful connection status; a later drop status closes the page only
     * after this.
     */
    private boolean hasConnected = false;
    /**
     * Read by the 30 s timer: once any T1 has arrived, the timer does nothing.
     */
    private boolean hasReceivedT1 = false;
    /**
     * Makes the sign message go out once, even if the terminal repeats T1.
     */
    private boolean hasSent = false;
    /**
     * Cleared on the first call of disconnectBack, so later calls, such as the one from onDestroy,
     * return at once.
     */
    private boolean hasNotDisconnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarTitle = getString(R.string.jishilianche);
        isHomeAsUpEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_class);
        timing = getIntent().getParcelableExtra("timing");
        simulator = getIntent().getParcelableExtra("simulator");
        serviceIntent = new Intent(this, BLEService.class);
        stateTV = findViewById(R.id.state);
        stateImg = findViewById(R.id.state_img);
        TextView title1 = findViewById(R.id.title1);
        // The title is the "pxxm" extra followed by the sign-in or sign-out label.
        title1.setText(getIntent().getStringExtra("pxxm") + (isSignIn() ? " 签到" : " 签退"));
        stateView(false);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth; the page closes without
        // starting the service.
        if (adapter == null) {
            Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!adapter.isEnabled()) {
            // Connecting waits for the user's answer in onActivityResult.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ENABLE_BLUETOOTH_CODE);
        } else {
            connectWithQRCode();
        }
        // The base dialog stays up until the first terminal message, which onReceive uses to
        // dismiss it.
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Covers leaving by the back button. When disconnectBack has already run, this call
        // returns at once.
        disconnectBack(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ENABLE_BLUETOOTH_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                connectWithQRCode();
            } else {
                // Refusing to turn Bluetooth on closes the page with this text as the toast.
                disconnectBack("蓝牙未打开");
            }
        }
    }

    private boolean isSignIn() {
        // A missing simulator record counts as sign-out.
        return simulator != null && "signIn".equals(simulator.getStatus());
    }

    /** The scanned code reads start<NAME:...>end; NAME is the terminal's Bluetooth name. */
    private void connectWithQRCode() {
        String qrCode = getIntent().getStringExtra("result");
        // Without the "result" extra nothing starts, and the waiting dialog stays open.
        if (qrCode == null) {
            return;
        }
        // Example: "start<T01:9>end" loses its markers to become "T01:9" and is cut at the first
        // colon, giving "T01". The name goes into a static field of BLEService before the service
        // starts.
        BLEService.bluetoothName = qrCode.replaceAll("start<", "").replaceAll(">end", "").split(":")[0];
        startService(serviceIntent);
        mBroadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ActivityReceiveAction");
        // The exported flag is accepted from API 33 on; RECEIVER_NOT_EXPORTED keeps other apps
        // from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadCast, filter);
        }
    }

    private void sendMsg(String msg) {
        Intent intent = new Intent("ServiceBroadAction");
        // Limiting the broadcast to this package keeps the command inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra("send", msg);
        sendBroadcast(intent);
    }

    /** A2 signs the student in for the chosen lesson; A1 signs out the lesson in the simulator record. */
    private String signMessage() throws Exception {
        // A2 carries student number, name, person number, course code and class id. A1 puts person
        // number first, then student number, then the simulator's lesson fields. A JSONException
        // propagates to onReceive's catch.
        JSONObject send = new JSONObject();
        if (isSignIn()) {
            send.put("mt", "A2");
            send.put("p1", timing.getStunum());
            send.put("p2", timing.getName());
            send.put("p3", timing.getPersonNum());
            send.put("p4", getIntent().getStringExtra("kcbmCode"));
            send.put("p5", getIntent().getStringExtra("classId"));
        } else {
            send.put("mt", "A1");
            send.put("p1", timing.getPersonNum());
            send.put("p2", timing.getStunum());
            // With no simulator record, the A1 message carries only p1 and p2.
            if (simulator != null) {
                send.put("p3", simulator.getLessonId());
                send.put("p4", simulator.getLearnTime());
                send.put("p5", simulator.getEndTime());
                send.put("p6", simulator.getStartTime());
                send.put("p7", simulator.getTrainLesson());
                send.put("p8", simulator.getDevnum());
            }
        }
        return send.toString();
    }

    private void stateView(boolean connected) {
        stateTV.setText(connected ? "已连接" : "未连接");
        // Picks the connected or disconnected drawable to match the text.
        stateImg.setImageBitmap(ImageUtils.streamBitmap(this, connected ? R.drawable.connected : R.drawable.disconnect));
    }

    /** Runs once: stops the service and closes the page, showing toast (or "连接已断开"). */
    private void disconnectBack(String toast) {
        if (!hasNotDisconnected) {
            return;
        }
        hasNotDisconnected = false;
        // Clears the app-wide connection flag that BLEService sets.
        IsConnected.getCurrent().hasConnected = false;
        if (t1Timer != null) {
            t1Timer.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver never registered, as
        // when the QR extra was missing or Bluetooth was refused. The catch lets the rest of the
        // shutdown run.
        try {
            unregisterReceiver(mBroadCast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopService(serviceIntent);
        // A null or empty toast shows the default text.
        Toast.makeText(this, toast == null || toast.isEmpty() ? "连接已断开" : toast, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void signDone(String toast) {
        disconnectBack(toast);
        // Also closes the menu screen that opened this page, through its static instance, so the
        // user returns past it.
        if (TimingMenuClassActivity.menuInstance != null) {
            TimingMenuClassActivity.menuInstance.finish();
        }
    }

    private class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One broadcast can carry a terminal message under KEY_READ, a connection status under
            // KEY_STATUS, or both; each is handled in turn.
            String msg = intent.getStringExtra(BLEService.KEY_READ);
            if (msg != null) {
                dialog.dismiss();
                try {
                    JSONObject received = new JSONObject(msg);
                    switch (received.getString("mt")) {
                        case "T1":
                            hasReceivedT1 = true;
                            stateView(true);
                            // hasSent is set before the message is built, so if signMessage fails
                            // the next T1 does not try again.
                            if (!hasSent) {
                                hasSent = true;
                                String send = signMessage();
                                Log.e(TAG, "send:" + send);
                                // The terminal takes commands a moment after its first T1.
                                handler.postDelayed(() -> sendMsg(send), 1000);
                            }
                            break;
                        case "A2":
                            // An A2 answer counts only on a sign-in page and an A1 only on a
                            // sign-out page; a mismatched answer is ignored.
                            if (isSignIn()) {
                                signDone("签到成功");
                            }
                            break;
                        case "A1":
                            if (!isSignIn()) {
                                signDone("签退成功");
                            }
                            break;
                        case "T2":
                            // T2 from the terminal closes the page with the default toast.
                            disconnectBack(null);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Unparsable text or a message without "mt" is logged and dropped.
                    e.printStackTrace();
                }
            }
            String connect = intent.getStringExtra(BLEService.KEY_STATUS);
            if (connect == null) {
                return;
            }
            if (connect.equals(getString(R.string.lianjiechenggong))) {
                hasConnected = true;
                stateView(true);
                // Without a T1 within 30 s the terminal is taken as not answering.
                t1Timer = new CountDownTimer(30000, 30000) {
                    // The tick and finish intervals are equal, so only onFinish matters.
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (!hasReceivedT1) {
                            disconnectBack(null);
                        }
                    }
                }.start();
            } else if (connect.equals(getString(R.string.weisaomiaodaoshebei))) {
                // When no device was found, the status text itself becomes the toast.
                disconnectBack(connect);
            } else {
                // Any other status shows the page as disconnected. It closes the page only once a
                // connection had been made, so statuses before connecting do not end it.
                stateView(false);
                if (hasConnected) {
                    disconnectBack(null);
                }
            }
        }
    }
}
