/*
 * Runs a started, unbound service that scans over Bluetooth LE for the device whose advertised
 * name equals the static bluetoothName, connects to its GATT server and bridges it to the app's
 * screens through broadcasts. Control moves from startScan to the scan callback, then to
 * connectGatt. Service discovery then picks a notify characteristic and a writable one, enables
 * notifications and reports the connection. Outgoing text is cut into 20-byte chunks that are
 * written one at a time, each started by the previous write's callback. Notified bytes pass
 * through a brace-counting parser that rebuilds whole JSON objects. Most GATT callbacks post their
 * work to a main-looper handler, where the write queue, the parser state and the teardown run.
 */
package lannonor.com.jslc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import lannonor.com.jslc.R;
import lannonor.com.jslc.bean.IsConnected;

/**
 * Finds the timing terminal named bluetoothName over Bluetooth LE and connects to it. Writes what
 * the screens broadcast ("ServiceBroadAction", extra "send") and broadcasts back
 * ("ActivityReceiveAction") each whole JSON message under KEY_READ and its status under KEY_STATUS.
 */
@SuppressLint("MissingPermission")
public class BLEService extends Service {
    private static final String TAG = "BLEService";
    /**
     * Set from outside before the service starts; while it is null no scan result matches, so the
     * scan ends only through the timeout.
     */
    public static String bluetoothName;
    public static final String KEY_READ = "read";
    public static final String KEY_STATUS = "status";
    /**
     * Milliseconds a scan may run before scanTimeout stops it and reports that no device was
     * found.
     */
    private static final long SCAN_TIMEOUT = 10000;
    /**
     * 20 bytes is what the default 23-byte ATT MTU leaves after the 3-byte write header, so a
     * 45-byte message goes out as chunks of 20, 20 and 5.
     */
    private static final int CHUNK = 20;
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it makes the peripheral start sending notifications.
     */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * GATT callbacks arrive on a binder thread, so they post here to run write, receive and
     * teardown on the main thread along with the scan timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private boolean scanning = false;
    private BluetoothGatt gatt;
    /**
     * Set when discovery finds a writable characteristic and cleared by closeGatt; while it is
     * null, write() drops every message, before connecting and after a disconnect.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Chunks waiting to be sent, in order; writing stays true while one chunk waits for its
     * onCharacteristicWrite callback.
     */
    private final LinkedList<byte[]> writeQueue = new LinkedList<>();
    private boolean writing = false;
    // Bytes of the JSON object being received; depth counts open braces outside strings.
    private final ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
    private int depth = 0;
    /**
     * inString is true between an opening quote and its unescaped closing quote, so braces inside
     * JSON strings leave depth alone; escape marks that the previous byte inside a string was a
     * backslash.
     */
    private boolean inString = false;
    private boolean escape = false;

    /**
     * Takes text to send from the screens; an intent without the send extra is ignored.
     */
    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("send");
            if (msg != null) {
                write(msg);
            }
        }
    };

    /**
     * Posted by startScan and removed by stopScan, so it runs only when no matching device turned
     * up within SCAN_TIMEOUT.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            sendStatus(getString(R.string.weisaomiaodaoshebei));
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Prefers the name in the advertisement's scan record and falls back to the device's
            // cached name when the record has none.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (name == null) {
                name = device.getName();
            }
            // The scanning check keeps a second matching result, delivered after the first, from
            // opening another connection.
            if (scanning && bluetoothName != null && bluetoothName.equals(name)) {
                Log.e(TAG, "found " + name);
                stopScan();
                // autoConnect false asks for a direct connection attempt; the outcome arrives in
                // onConnectionStateChange.
                gatt = device.connectGatt(BLEService.this, false, gattCallback);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopScan();
            sendStatus(getString(R.string.weisaomiaodaoshebei));
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Characteristics are known only after discovery, so nothing is written until
                // onServicesDiscovered runs.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Teardown is posted so it runs on the handler thread with write and receive;
                // closeGatt also drops the queued chunks and clears the connected flag.
                handler.post(() -> {
                    closeGatt();
                    sendStatus(getString(R.string.lianjieduankai));
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic notify = null;
            BluetoothGattCharacteristic write = null;
            // Takes the first characteristic with notify and the first with write or
            // write-without-response, across all services in discovery order; both may be the same
            // characteristic.
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    if (notify == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                    if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        write = c;
                    }
                }
            }
            // A device lacking either kind can't be used; disconnecting leads to the
            // STATE_DISCONNECTED branch, which closes the GATT and reports the disconnect.
            if (notify == null || write == null) {
                g.disconnect();
                return;
            }
            writeCharacteristic = write;
            // This only routes notifications to this callback locally; the device starts sending
            // them once the CCC descriptor below is written.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC_DESCRIPTOR);
            // With no CCC descriptor there is nothing to write, so the connection is reported at
            // once.
            if (descriptor == null) {
                handler.post(BLEService.this::connected);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The CCC descriptor is the only one this code writes, so its completion means the
            // link is ready.
            handler.post(BLEService.this::connected);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Pre-API-33 form of the callback: the bytes are read from the characteristic here and
            // captured by the posted task.
            byte[] value = c.getValue();
            handler.post(() -> receive(value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            // Newer form that passes the value directly; both forms feed the same parser.
            handler.post(() -> receive(value));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Each completed write starts the next queued chunk, which keeps at most one write in
            // flight.
            handler.post(BLEService.this::writeNext);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null allows only starting, not binding; screens talk to the service through
        // broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("ServiceBroadAction");
        // From Android 13 a receiver registered at runtime must say whether other apps may reach
        // it; RECEIVER_NOT_EXPORTED limits it to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sendReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sendReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands during a scan or while a GATT exists do nothing, so only one
        // connection attempt is under way at a time.
        if (gatt == null && !scanning) {
            startScan();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service by
        // itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScan();
        // Drops every posted task, including a pending scan timeout and queued writes or receives,
        // before the GATT is closed.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(sendReceiver);
        closeGatt();
    }

    private void startScan() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing layer (no manager, no adapter, or no LE scanner, as when Bluetooth is off) is
        // reported the same way as finding no device.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            sendStatus(getString(R.string.weisaomiaodaoshebei));
            return;
        }
        scanning = true;
        scanner.startScan(scanCallback);
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT);
    }

    private void stopScan() {
        // The guard lets the timeout, a match, a scan failure and onDestroy all call this without
        // stopping the scanner twice.
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        try {
            // A throw from the platform scanner is printed and ignored so that the teardown goes
            // on.
            scanner.stopScan(scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connected() {
        // Shared flag that other code reads to learn that a link exists; closeGatt sets it back to
        // false.
        IsConnected.getCurrent().hasConnected = true;
        sendStatus(getString(R.string.lianjiechenggong));
    }

    private void closeGatt() {
        // Runs on disconnect and in onDestroy; afterwards write() drops messages until a new
        // connection is made.
        IsConnected.getCurrent().hasConnected = false;
        writeCharacteristic = null;
        writeQueue.clear();
        writing = false;
        if (gatt != null) {
            // disconnect then close releases the client, and nulling gatt lets a later
            // onStartCommand scan again.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /** Queues msg in chunks that fit the default MTU; each chunk is written after the last one is acknowledged. */
    private void write(String msg) {
        if (writeCharacteristic == null) {
            return;
        }
        // Chunks split UTF-8 bytes, not characters, so one multi-byte character can straddle two
        // chunks.
        byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
        // For 45 bytes, i takes 0, 20 and 40, and the copies cover [0,20), [20,40) and [40,45); an
        // empty message queues nothing, and writeNext then just resets writing.
        for (int i = 0; i < bytes.length; i += CHUNK) {
            writeQueue.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK)));
        }
        // If a write is in flight the new chunks wait, and the next onCharacteristicWrite picks
        // them up.
        if (!writing) {
            writeNext();
        }
    }

    private void writeNext() {
        byte[] chunk = writeQueue.poll();
        // An empty queue ends the chain, and a lost connection stops it as well.
        if (chunk == null || gatt == null || writeCharacteristic == null) {
            writing = false;
            return;
        }
        writing = true;
        writeCharacteristic.setValue(chunk);
        // A false return means the write was never started and no callback will come, so the queue
        // is cleared instead of staying stuck with writing true.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            writing = false;
            writeQueue.clear();
        }
    }

    /** Joins notified bytes and broadcasts each whole top-level JSON object; bytes between objects are dropped. */
    private void receive(byte[] value) {
        if (value == null) {
            return;
        }
        // Example: notifications ab{"k":"}"} and {} skip a and b, and the quoted } does not close
        // anything, so {"k":"}"} is broadcast, then {} on its own.
        for (byte b : value) {
            if (depth == 0 && b != '{') {
                continue;
            }
            readBuffer.write(b);
            // Inside a string only quote and backslash count; the byte after a backslash is
            // consumed so that an escaped quote does not end the string.
            if (inString) {
                if (escape) {
                    escape = false;
                } else if (b == '\\') {
                    escape = true;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == '"') {
                inString = true;
            } else if (b == '{') {
                depth++;
            } else if (b == '}' && --depth == 0) {
                sendRead(new String(readBuffer.toByteArray(), StandardCharsets.UTF_8));
                // The flags are already back at their start values here, so clearing the buffer
                // readies the parser for the next object.
                readBuffer.reset();
            }
        }
    }

    /**
     * Both senders use the same action; receivers tell a message from a status by which extra is
     * present.
     */
    private void sendRead(String msg) {
        Intent intent = new Intent("ActivityReceiveAction");
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra(KEY_READ, msg);
        sendBroadcast(intent);
    }

    private void sendStatus(String status) {
        Intent intent = new Intent("ActivityReceiveAction");
        intent.setPackage(getPackageName());
        intent.putExtra(KEY_STATUS, status);
        sendBroadcast(intent);
    }
}
