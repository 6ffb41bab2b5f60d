// Stand-in for the app's backend, for local runs and tests: the remote host's purchase and token calls.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * http://remote.drivingschool.example:40010/api/v1/ as the main app calls it (MainActivity,
 * LLXXInfoActivity, PayInfoActivity): products, trial and paid access tokens, the subjects a
 * token opens, and remote-learning orders. Access follows the student's paid orders of the
 * train mode (REMOTE or CYRY); an order is paid only when the payment service says so.
 * The remote-learning module's own calls on this host get their handlers in later work.
 */
final class RemoteApi {
    static final int PORT = 40010;
    private static final String V = "/api/v1/";

    private RemoteApi() {
    }

    static void register(Backend b, Store s) {
        b.route(PORT, "GET", V + "product/{adCode}", r -> {
            if (s.trainee(Store.dec(r.param("personNum"))) == null) return Res.noStudent();
            List<JsonObject> out = products(s, r.group(1), r.param("trainMode"));
            if (out.isEmpty()) return Res.fail("1", "该地区暂无可购买的产品");
            return Res.ok(Store.pickAll(out, "productName", "productPrice", "productCode", "giveBooking"));
        });
        b.route(PORT, "GET", V + "hdtmToken/{personNum}", r -> token(s, r, false));
        b.route(PORT, "GET", V + "tryToken/{personNum}", r -> token(s, r, true));
        b.route(PORT, "POST", V + "submitTryOrder", r -> {
            Store.Trainee t = s.trainee(Store.dec(r.param("personNum")));
            String mode = r.param("trainMode");
            if (t == null) return Res.noStudent();
            if (!validMode(mode)) return Res.fail("1", "培训类型有误");
            if (!s.paidOrders("trial", t.personNum, mode).isEmpty()) return Res.fail("1", "您已经体验过了");
            s.newOrder("trial", t.personNum, mode, "", "0", "体验").paid = true;
            return Res.ok(null);
        });
        b.route(PORT, "GET", V + "getStudentKm", r -> {
            Store.Session session = s.sessions.get(String.valueOf(r.header("Authorization")));
            if (session == null) return Res.fail("403", "口令无效，请重新进入");
            Set<String> subjects = new LinkedHashSet<>();
            if (!session.trial()) {
                for (Store.Order o : s.paidOrders("remote", session.personNum(), session.trainMode())) {
                    JsonObject p = Store.find(s.list("remoteProducts"), "productCode", o.productCode);
                    if (p != null) for (JsonElement k : p.getAsJsonArray("subjects")) subjects.add(k.getAsString());
                }
            }
            List<Object> out = new ArrayList<>();
            for (String k : subjects) out.add(Res.map("kmName", k));
            return Res.ok(out);
        });
        b.route(PORT, "POST", V + "getStudentByAreaCode/{adCode}/{personNum}", r -> {
            Store.Trainee t = s.trainee(Store.dec(r.group(2)));
            if (t == null) return Res.noStudent();
            JsonObject p = product(s, r.group(1), r.param("trainMode"), r.param("productCode"));
            if (p == null) return Res.fail("1", "产品不存在");
            Store.Member m = s.memberBoundTo(t.personNum);
            return Res.ok(Res.map("productName", p.get("productName").getAsString(), "money", p.get("productPrice").getAsString(),
                    "totalMinite", p.get("totalMinite").getAsString(), "name", t.name, "idcard", t.personNum,
                    "traintype", t.cartype, "phone", m == null ? "" : m.phone));
        });
        b.route(PORT, "POST", V + "submitWxPayOrder", r -> Store.payAnswer(order(s, r), true));
        b.route(PORT, "POST", V + "submitAliPayOrder", r -> Store.payAnswer(order(s, r), false));
    }

    private static boolean validMode(String mode) {
        return "REMOTE".equals(mode) || "CYRY".equals(mode);
    }

    private static List<JsonObject> products(Store s, String adCode, String mode) {
        List<JsonObject> out = s.inArea("remoteProducts", adCode);
        out.removeIf(p -> !p.get("trainMode").getAsString().equals(mode));
        return out;
    }

    private static JsonObject product(Store s, String adCode, String mode, String code) {
        for (JsonObject p : products(s, adCode, mode)) if (p.get("productCode").getAsString().equals(code)) return p;
        return null;
    }

    /** "0" with a token when the student may learn (paid, or trial started), else "-101". */
    private static Object token(Store s, Req r, boolean trial) {
        Store.Trainee t = s.trainee(Store.dec(r.group(1)));
        String mode = r.param("trainMode");
        if (t == null) return Res.noStudent();
        if (!validMode(mode)) return Res.fail("1", "培训类型有误");
        if (s.paidOrders(trial ? "trial" : "remote", t.personNum, mode).isEmpty()) {
            return Res.fail("-101", trial ? "尚未开通体验" : "尚未购买该服务");
        }
        return Res.ok(Res.map("accessToken", s.newSession(t.personNum, mode, trial), "studentId", t.stunum,
                "systemDate", System.currentTimeMillis()));
    }

    /** A new unpaid order for {personNum, areaCode, productCode}, or the failure to answer with. */
    private static Object order(Store s, Req r) {
        Store.Trainee t = s.trainee(Store.dec(r.param("personNum")));
        if (t == null) return Res.noStudent();
        JsonObject p = product(s, r.param("areaCode"), r.param("trainMode"), r.param("productCode"));
        if (p == null) return Res.fail("1", "产品不存在");
        return s.newOrder("remote", t.personNum, r.param("trainMode"), p.get("productCode").getAsString(),
                p.get("productPrice").getAsString(), p.get("productName").getAsString());
    }
}
