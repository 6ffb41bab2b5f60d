// Stand-in for the app's backend, for local runs and tests: the main-menu service (tjhXlxc/).
package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * http://tjh.drivingschool.example on port 80: the home menu of an area (MainActivity), the
 * service-card packages and their WeChat/Alipay orders (LLXXInfo1Activity). Orders are only
 * created here; they turn paid when the payment service says so (Backend.markPaid in tests).
 */
final class TjhApi {
    private static final int PORT = 80;
    private static final String T = "/tjhXlxc/api/";

    private TjhApi() {
    }

    static void register(Backend b, Store s) {
        Backend.Handler menu = r -> {
            List<JsonObject> out = s.list("menus");
            out.removeIf(o -> r.groups.length == 0 ? o.has("areas") : !Store.inArea(o, r.group(1)));
            return Res.ok(Store.pickAll(out, "iconNumber", "name", "jumpUrl", "imgUrl", "canUse", "jumpType"));
        };
        b.route(PORT, "GET", T + "v1/appInfos/1", menu);
        b.route(PORT, "GET", T + "v1/appInfos/1/{adCode}", menu);

        Backend.Handler packages = r -> {
            List<JsonObject> out = s.inArea("packages", r.group(2));
            out.removeIf(o -> !o.get("mark").getAsString().equals(r.group(1)));
            if (out.isEmpty()) return Res.fail("1", "该地区暂无可购买的套餐");
            return Res.ok(Store.pickAll(out, "name", "price", "packageBh", "detail", "warnning"));
        };
        b.route(PORT, "GET", T + "productPackage/{mark}/{adCode}", packages);

        b.route(PORT, "POST", T + "productPackage/submitWxPayOrder", r -> Store.payAnswer(packageOrder(s, r), true));
        b.route(PORT, "POST", T + "productPackage/submitAliPayOrder", r -> Store.payAnswer(packageOrder(s, r), false));
    }

    /** A new unpaid order for {idcard, memberBh, packageBh}, or the failure to answer with. */
    private static Object packageOrder(Store s, Req r) {
        Store.Trainee t = s.trainee(Store.dec(r.param("idcard")));
        if (t == null) return Res.noStudent();
        Store.Member m = s.memberBoundTo(t.personNum);
        if (m == null || !m.studentId.equals(r.param("memberBh"))) return Res.fail("1", "会员信息不符");
        JsonObject p = Store.find(s.list("packages"), "packageBh", String.valueOf(r.param("packageBh")));
        if (p == null) return Res.fail("1", "套餐不存在");
        return s.newOrder("package", t.personNum, "", p.get("packageBh").getAsString(),
                p.get("price").getAsString(), p.get("name").getAsString());
    }
}
