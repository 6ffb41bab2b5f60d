// Stand-in for the app's backend, for local runs and tests: the training host's timing-terminal lookup.
package backend;

import com.google.gson.JsonObject;

// https://jpms.drivingschool.example/jpms2/openapi/getDeviceBluetooth: the timing terminal fitted to a
// car, found by plate (timingTerminals in data-timing.json), answered as the code the terminal shows,
// "start<BLUETOOTH_NAME:DEVNUM>end". The caller signs md5(ts + plate + auth code) and names its client.
final class TimingApi {
    static final String AUTH_CODE = "YOUR_AUTH_CODE";
    static final String CLIENT_SN = "YOUR_CLIENT_SN";

    private TimingApi() {
    }

    static void register(Backend b, Store s) {
        b.route(Backend.HTTPS_PORT, "POST", "/jpms2/openapi/getDeviceBluetooth", r -> {
            String ts = r.param("ts"), plate = r.param("plateNumber");
            if (ts == null || plate == null || !Store.md5(ts + plate + AUTH_CODE).equalsIgnoreCase(String.valueOf(r.param("sign")))) {
                return Res.fail("1", "签名校验失败");
            }
            if (!CLIENT_SN.equals(r.param("user"))) return Res.fail("1", "调用方未授权");
            JsonObject t = Store.find(s.list("timingTerminals"), "plateNumber", plate);
            if (t == null) return Res.fail("1", "未查询到该车辆的计时终端");
            return Res.ok("start<" + t.get("bluetoothName").getAsString() + ":" + t.get("devnum").getAsString() + ">end");
        });
    }
}
