/*
 * Runs one timed driving-practice session against a Bluetooth terminal by exchanging JSON messages
 * with BLEService through broadcasts. onCreate checks the adapter and then either registers the
 * receiver directly, when the shared IsConnected flag is set, or takes the device name from a
 * scanned QR result, starts the service and then registers. Outgoing commands go out through
 * sendMsg as "ServiceBroadAction" broadcasts, and MyBroadCast handles the "ActivityReceiveAction"
 * replies: it sends student data on the first T1, enables the button and updates the time and
 * distance display. Every teardown path goes through disconnectBack, which runs at most once.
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
import lannonor.com.jslc.bean.Timing;
import lannonor.com.jslc.service.BLEService;

import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TimingActivity extends BaseActivity{
	private String TAG = "JSLC";
	private Intent serviceIntent;
	private ImageView stateImg, clock_zz;
	private TextView stateTV,timeTV,lc;
	private Button beginBtn;
	private ExpandableListView listView;
	private MyBroadCast mBroadCast;
	private Context context = this;
	/**
	 * Request code for the enable-Bluetooth prompt, matched in onActivityResult.
	 */
	private static final int ENABLE_BLUETOOTH_CODE = 0;
	private boolean hasConnected = false;
	/**
	 * Intent extra keys: EXTRA_RESULT carries the QR text parsed in connectWithQRCode, and the
	 * codes are copied into outgoing messages.
	 */
	public static final String EXTRA_RESULT = "result";
	public static final String EXTRA_PXXM = "pxxm";
	public static final String EXTRA_TIMING = "timing";
	public static final String EXTRA_KCBMCODE = "kcbmCode";
	public static final String EXTRA_CLASSID = "classId";
	public static final String EXTRA_PXBFCODE = "pxbfCode";
	/**
	 * Parcel read from the intent; it supplies the student fields for the A2 message and the info
	 * list.
	 */
	private Timing timing;
	/**
	 * Student number sent in A2; a later T1 whose p12 matches it enables the button. It stays
	 * empty when nothing was sent.
	 */
	private String sendStuID = "";
	/**
	 * Started on connection success; it calls disconnectBack after 30 s unless a T1 has arrived.
	 */
	private CountDownTimer t1Timer;

	private boolean hasReceivedT1 = false;

	/**
	 * Makes sure the A2 upload is considered only on the first T1.
	 */
	private boolean isFirstGetStudentID = true;

	/**
	 * Set once p9 reports "1"; after that, a p9 of "0" ends the session.
	 */
	private boolean hasLearned = false;
	/**
	 * Ensures the button is enabled only once, whether through A2 or a matching p12.
	 */
	private boolean hasReceivedStuID = false;
	/**
	 * One-shot guard, because onDestroy, the timer and the receiver can all call disconnectBack.
	 */
	private boolean hasNotDisconnected = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"activity页面destroy");
		// Returns at once if teardown already ran; the unregister below is wrapped because
		// unregisterReceiver throws for a receiver that is not registered.
		disconnectBack();
		try {
			unregisterReceiver(mBroadCast);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBarTitle = getString(R.string.jishilianche);
		isHomeAsUpEnabled = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing);
		timing = getIntent().getParcelableExtra(EXTRA_TIMING);
		serviceIntent = new Intent(this,BLEService.class);
		beginBtn = findViewById(R.id.begin);
		stateTV = findViewById(R.id.state);
		stateImg = findViewById(R.id.state_img);
		clock_zz = findViewById(R.id.clock_zz);
		TextView titleTV = findViewById(R.id.title1);
		timeTV = findViewById(R.id.timeTV);
		lc = findViewById(R.id.lc);
		listView = findViewById(R.id.info_listview);
		titleTV.setText(getIntent().getStringExtra(EXTRA_PXXM)+"已学时间");
		// Shows the disconnected state until the service reports a successful connection.
		stateView(0);

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取本地蓝牙适配器
		// No adapter: toast and finish without showing the loading dialog.
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "蓝牙不可用", Toast.LENGTH_SHORT).show();
			finish();
		}else {
			// When Bluetooth is off, setup continues in onActivityResult instead.
			if (!mBluetoothAdapter.isEnabled()) {    //确保蓝牙是打开的
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, ENABLE_BLUETOOTH_CODE);
			}else {
				if (IsConnected.getCurrent().hasConnected) {
					Log.e(TAG,"已连接 直接注册广播");
					mBroadCast = new MyBroadCast();
					initReceiver();
				} else {
					connectWithQRCode();
				}
			}
			// The loading dialog is dismissed only by the first KEY_READ message in the receiver.
			dialog.show();  //加载框
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Sends A1 with p1 "0" and the pxbfCode as p2, logged as the stop-learning command, then
		// hides the button; the outcome arrives later as a message in the receiver.
		case R.id.begin:
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mt", "A1");
				jsonObject.put("p2",getIntent().getStringExtra(EXTRA_PXBFCODE));
				jsonObject.put("p1", "0");
				Log.e(TAG,"发送停止学习指令");
				sendMsg(jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			beginBtn.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ActivityReceiveAction");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadCast, filter);
		}
	}

	private void sendMsg(String str) {
		Intent intent = new Intent();
		intent.setAction("ServiceBroadAction");
		// setPackage limits delivery to this app's own receivers.
		intent.setPackage(getPackageName());
		intent.putExtra("send", str);
		sendBroadcast(intent);     //向Service发送消息
		Log.e(TAG, str);
		Log.e(TAG,"发送数据");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the same path runs whether or not the user turned
		// Bluetooth on.
		switch (requestCode) {
		case ENABLE_BLUETOOTH_CODE:
			if (IsConnected.getCurrent().hasConnected) {
				mBroadCast = new MyBroadCast();
				initReceiver();
			} else {
				connectWithQRCode();
			}
			stateView(0);
			// The button stays disabled until A2 or a matching p12 arrives.
			beginBtn.setEnabled(false);
			beginBtn.setBackgroundResource(R.drawable.stop);
			break;
		default:
			break;
		}
	}

	/**
	 * Only states 0 (disconnected) and 2 (connected) change the view; any other value leaves it
	 * unchanged.
	 */
	private void stateView(int state) {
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
	 * 断开连接返回上级
	 */
	private void disconnectBack() {
		if (!hasNotDisconnected) {
			return;
		}
		hasNotDisconnected = false;
		if (t1Timer != null) {
			t1Timer.cancel();
		}
		Log.e(TAG,"断开连接返回上级");
		// Clears the shared flag, so the next launch goes through the QR path again.
		IsConnected.getCurrent().hasConnected = false;
		try {
			unregisterReceiver(mBroadCast);
		}catch (Exception e) {
			e.printStackTrace();
		}
		stopService(serviceIntent);
		Log.e(TAG,"蓝牙Service停止");
		Toast.makeText(context, "连接已断开", Toast.LENGTH_SHORT).show();
		// Blocks the calling thread for one second before finishing.
		SystemClock.sleep(1000);
		finish();
	}
	
	/**
	 * 二维码蓝牙连接
	 */
	private void connectWithQRCode() {
		Log.e(TAG, "二维码扫描");
		//扫描到的二维码结果
		String codeResult = getIntent().getStringExtra(EXTRA_RESULT);
		// Without a QR result no service is started and no receiver is registered.
		if (codeResult == null) {
			return;
		}
		//去掉前后部分
		codeResult = codeResult.replaceAll("start<", "").replaceAll(">end", "");
		//按冒号分割
		String[] array = codeResult.split(":");
		//最后的蓝牙设备名称
		BLEService.bluetoothName = array[0];
		startService(serviceIntent);
		// One-second pause before the receiver is registered.
		SystemClock.sleep(1000);  //延时
		mBroadCast = new MyBroadCast();
		initReceiver();
	}

	/**
	 * Builds a single group of six rows from timing; it is called only after the A2 upload.
	 */
	private void initExpandableList() {
		List<String> groupData = new ArrayList<String>();
		groupData.add("练车信息");

		List<ChildItem> childData1 = new ArrayList<>();
		childData1.add(new ChildItem("姓名",timing.getName()));
		childData1.add(new ChildItem("身份证号码",timing.getPersonNum()));
		childData1.add(new ChildItem("科目二学时","总学习："+ timing.getLearnTime2() + "学时"));
		childData1.add(new ChildItem("科目二里程","总学习："+ timing.getK2Xslcs() + "km"));
		childData1.add(new ChildItem("科目三学时","总学习："+ timing.getLearnTime3() + "学时"));
		childData1.add(new ChildItem("科目三里程","总学习："+ timing.getK3Xslcs() + "km"));

		Map<Integer, List<ChildItem>> allChildData = new HashMap<Integer, List<ChildItem>>();
		allChildData.put(0, childData1);

		TimingExpandableListAdapter adapter = new TimingExpandableListAdapter(this, groupData, allChildData);
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		registerForContextMenu(listView);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		item.getItemId();
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One intent can carry both KEY_READ and KEY_STATUS, and each part is handled
			// independently.
			String receiveMsg = intent.getStringExtra(BLEService.KEY_READ);
			if (receiveMsg != null) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(receiveMsg);
					// Dispatches on "mt"; getString throws when a key is absent, and the outer
					// catch then skips the rest of that message.
					switch (jsonObject.getString("mt")) {
					case "A1":
						Log.e(TAG,"收到A1");
						break;
					case "A2":
						//未收到过指令
						if (!hasReceivedStuID) {
							Log.e(TAG,"收到A2");
							beginBtn.setEnabled(true);
							hasReceivedStuID = true;
						}
						break;
					case  "T1": // 握手T1
						stateView(2);
						hasReceivedT1 = true;
						//第一次获取学员ID
						if (isFirstGetStudentID) {
							isFirstGetStudentID = false;
							String stuNumInLocal = timing.getStunum();
							Log.e(TAG,"获取学员信息成功"+timing.getName());
							String stuIdInBLE = jsonObject.getString("p12");
							JSONObject send = new JSONObject();
							send.put("mt","A2");
							send.put("p1",timing.getStunum());
							send.put("p2",timing.getName());
							send.put("p3",timing.getPersonNum());
							send.put("p4",getIntent().getStringExtra(EXTRA_KCBMCODE));
							send.put("p5",getIntent().getStringExtra(EXTRA_CLASSID));
							//如果终端中没有学员信息或与登录学员信息不同
							if (TextUtils.isEmpty(stuIdInBLE) || !(stuNumInLocal.equals(stuIdInBLE))) {
								sendStuID = timing.getStunum();
								SystemClock.sleep(1000);
								sendMsg(send.toString());
								initExpandableList();
								Log.e(TAG,"上传学员信息");
							}
						}

						String receiveStudentID = jsonObject.getString("p12");
						//判断学员ID是否正确
						if (receiveStudentID != null) {
							if(receiveStudentID.equals(sendStuID) &&
									!hasReceivedStuID) {
								Log.e(TAG,"收到终端回传学员ID");
								beginBtn.setEnabled(true);
								hasReceivedStuID = true;
							}
						}
						if (jsonObject.has("p9")) {
							if (!TextUtils.isEmpty(jsonObject.getString("p9"))) {
								//获取学习状态
								String isLearning = jsonObject.getString("p9");
								// A p9 of "0" after learning has started ends the session; before
								// that, "0" does nothing, "1" refreshes the display and any other
								// value tears down.
								if (hasLearned && isLearning.equals("0")) {
									disconnectBack();
									Log.e(TAG,"正在学习、突然断开");
								}else {
									switch (isLearning) {
									case "0":
										break;
									case "1":
										Log.e(TAG,"正在学习");
										beginBtn.setEnabled(true);
										stateView(2);
										hasLearned = true;
										beginBtn.setBackgroundResource(R.drawable.stop);
										// Integer division by 1000, so a p17 of 2500 shows 2 km.
										lc.setText(getString(R.string.jinriyilianlicheng)+
												Integer.parseInt(jsonObject.getString("p17")) / 1000 +"km");
										timeTV.setText(TimeUtils.seconds2StringClock(Long.parseLong(jsonObject.getString("p15"))));
										//时间垂摆动画
										int clockWidth = ImageUtils.streamBitmap(getBaseContext(), R.drawable.clock2).getWidth();
										int clockHeight = ImageUtils.streamBitmap(getBaseContext(), R.drawable.clock2).getHeight();
										// The pendulum angle is p15*180/14400 in integer math:
										// 7200 gives 90 degrees and 14400 gives 180. The bitmap is
										// decoded again for each call.
										clock_zz.setImageBitmap(ImageUtils.rotate(ImageUtils.streamBitmap(getBaseContext(), R.drawable.clock2),
												Integer.valueOf(jsonObject.getString("p15"))*180/14400, clockWidth/2, clockHeight/2));
										break;
									default:
										hasLearned = false;
										disconnectBack();
										Log.e(TAG,"停止学习");
										break;
									}
								}
							}
						}
						break;
					case "T2":
						// T2 always ends the session.
						Toast.makeText(TimingActivity.this.context, "学习停止", Toast.LENGTH_SHORT).show();
						disconnectBack();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String connectState = intent.getStringExtra(BLEService.KEY_STATUS);
			// Success restarts the 30-second T1 watchdog and cancels any earlier one.
			if (connectState != null && connectState.equals(getString(R.string.lianjiechenggong))) {
				hasConnected = true;
				stateView(2);
				listView.setVisibility(View.VISIBLE);
				//30秒内没收到t1指令则断开连接
				if (t1Timer != null) {
					t1Timer.cancel();
				}
				t1Timer = new CountDownTimer(30*1000,1000) {
					@Override
					public void onTick(long msTimer) {

					}

					@Override
					public void onFinish() {
						// If a T1 arrived, the timer reference is only cleared; otherwise the
						// session is torn down.
						if (hasReceivedT1) {
							t1Timer = null;
						} else {
							disconnectBack();
							Log.e(TAG, "30秒没收到t1");
						}
					}
				}.start();
			} else if (connectState != null && connectState.equals(getString(R.string.weisaomiaodaoshebei))) {
				disconnectBack();
				Log.e(TAG,"未扫描到设备");
			} else if (connectState != null) {
				// Any other status shows the disconnected state, pauses one second, and tears down
				// only if a connection had succeeded before.
				stateView(0);
				SystemClock.sleep(1000);
				if (hasConnected) {
					disconnectBack();
				}
			}
		}
	}

}
