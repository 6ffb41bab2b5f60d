// Stand-in for the app's backend, for local runs and tests: the training service (jpms2/, TLS).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * https://jpms.drivingschool.example on port 443: a student's training record and photo, the
 * simulator and classroom state, the service card, the hours page and the training contract (AddressManager,
 * ActivityManager); and http://jpms.drivingschool.example:8183, the insurance order's payApp.
 */
final class TrainingApi {
    private static final int PORT = Backend.HTTPS_PORT;
    private static final String J = "/jpms2/";

    private TrainingApi() {
    }

    static void register(Backend b, Store s) {
        b.route(PORT, "GET", J + "api/getStudent/{personNum}", r -> {
            Store.Trainee t = s.trainee(Store.dec(r.group(1)));
            if (t == null) return Res.noStudent();
            return Res.ok(Res.map("stunum", t.stunum, "name", t.name, "personNum", t.personNum, "cartype", t.cartype,
                    "pic", Backend.JPMS + J + "api/studentPhoto/" + t.stunum + "?v=" + t.photoVersion,
                    "learnTime2", t.learnTime2, "k2Xslcs", t.k2Xslcs, "learnTime3", t.learnTime3, "k3Xslcs", t.k3Xslcs));
        });
        b.route(PORT, "GET", J + "api/studentPhoto/{stunum}", r -> {
            Store.Trainee t = s.traineeByStunum(r.group(1));
            return t == null ? Res.notFound() : Res.bytes(Store.imageType(t.photoBytes), t.photoBytes);
        });
        b.route(PORT, "POST", J + "api/uploadStudentPhoto/{ts}", r -> {
            Store.Trainee t = s.trainee(Store.dec(r.param("personNum")));
            if (t == null) return Res.noStudent();
            byte[] pic = Store.picture(r.param("picBase64"));
            if (pic == null) return Res.fail("1", "照片格式有误");
            t.photoBytes = pic;
            t.photoVersion++;
            return Res.ok(null);
        });
        b.route(PORT, "GET", J + "api/simulationTrain/{stunum}", r -> {
            Store.Trainee t = s.traineeByStunum(r.group(1));
            return t == null ? Res.noStudent() : Res.ok(t.simulator);
        });
        b.route(PORT, "GET", J + "openapi/classroomTrain/{stunum}", r -> {
            String ts = r.param("ts");
            if (ts == null || !Store.md5(ts + r.group(1) + Store.SIGN_SECRET).equalsIgnoreCase(String.valueOf(r.param("sign")))) {
                return Res.fail("1", "签名校验失败");
            }
            if (!"XLXC-STU-APP".equals(r.param("user"))) return Res.fail("1", "调用方未授权");
            Store.Trainee t = s.traineeByStunum(r.group(1));
            if (t == null) return Res.noStudent();
            JsonObject record = t.simulator.deepCopy();
            for (String k : t.classroom.keySet()) record.add(k, t.classroom.get(k));
            return Res.ok(record);
        });
        b.route(PORT, "GET", J + "api/studentCard/{personNum}", r -> {
            Store.Trainee t = s.trainee(Store.dec(r.group(1)));
            if (t == null) return Res.noStudent();
            return s.hasCard(t) ? Res.ok(null) : Res.fail("2", "您还没有开通计时服务，请先购买套餐");
        });
        b.route(PORT, "GET", J + "api/queryTimePerson/{personNum}", r -> hoursPage(s, r.group(1)));
        b.route(PORT, "GET", J + "api/studentAgreementStatus/{personNum}", r -> {
            Store.Trainee t = s.trainee(Store.dec(r.group(1)));
            if (t == null) return Res.noStudent();
            if (Store.find(s.list("contracts"), "personNum", t.personNum) == null) return Res.fail("1", "您还没有签订培训合同");
            return Res.ok(Backend.JPMS + J + "api/studentAgreement/" + t.stunum);
        });
        b.route(PORT, "GET", J + "api/studentAgreement/{stunum}", r -> {
            Store.Trainee t = s.traineeByStunum(r.group(1));
            JsonObject c = t == null ? null : Store.find(s.list("contracts"), "personNum", t.personNum);
            return c == null ? Res.notFound() : Res.html(c.get("title").getAsString(), c.get("content").getAsString());
        });

        b.route(8183, "PATCH", "/api/v1/order/payApp", r -> {
            Store.Order o = s.orders.get(String.valueOf(r.param("orderBh")));
            if (o == null || !"insurance".equals(o.kind)) return Res.map("resultCode", 1, "msg", "订单不存在");
            if (o.paid) return Res.map("resultCode", 1, "msg", "订单已支付");
            if (!"2".equals(r.param("payWay"))) return Res.map("resultCode", 1, "msg", "不支持的支付方式");
            Map<String, Object> pay = Store.wxPay(o);
            Map<String, Object> m = Res.map("resultCode", 0, "msg", "成功", "appid", "YOUR_WECHAT_APP_ID",
                    "partnerid", pay.get("mchid"), "prepayid", o.orderId, "extend", "Sign=WXPay");
            m.put("noncestr", pay.get("noncestr"));
            m.put("timestamp", pay.get("timestamp"));
            m.put("sign", pay.get("sign"));
            return m;
        });
    }

    /** The hours page of a student; the number comes encoded, or plain from the menu's link. */
    static Res hoursPage(Store s, String personNum) {
        Store.Trainee t = s.trainee(Store.dec(personNum));
        if (t == null) t = s.trainee(personNum);
        if (t == null) return Res.html("学时查询", "<p>未查询到学员信息</p>");
        return Res.html("学时查询", "<p>" + t.name + "（" + t.cartype + "）</p><p>科目二：" + t.learnTime2
                + " 分钟，" + t.k2Xslcs + " 公里</p><p>科目三：" + t.learnTime3 + " 分钟，" + t.k3Xslcs + " 公里</p>");
    }
}
