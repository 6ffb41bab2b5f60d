// Stand-in for the app's backend, for local runs and tests: the manager (xlgj/) and booking (xlyc/) services.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipOutputStream;

/**
 * http://www.drivingschool.example on port 80, and https on 443: xlgj/ (area setup, accounts,
 * content, steward messages, online messages, versions) and xlyc/ (school notices), plus the
 * pages and pictures the app shows from there. Calls from AddressManager, LoginActivity (AccessApi), UpdateManager.
 */
final class WwwApi {
    private static final int PORT = 80;
    private static final String G = "/xlgj/";
    private static final String[] MESSAGE = {"send_ontime", "theme", "details"};

    private WwwApi() {
    }

    static void register(Backend b, Store s) {
        area(b, s);
        accounts(b, s);
        content(b, s);
        messages(b, s);
    }

    /** Start-up calls: base URLs of an area, city codes, adverts, banners, versions. */
    private static void area(Backend b, Store s) {
        b.route(PORT, "GET", G + "app/appBaseUrl/{adCode}", r -> {
            JsonObject city = s.city(r.group(1));
            if (city == null) return Res.fail("1", "该地区暂未开通服务");
            // Field names are the values of Constants.SP_KEY_*_URL: the app saves each under its name.
            return Res.ok(Res.map("bookingUrl", Backend.WWW + "/xlyc/", "managerUrl", "https://www.drivingschool.example/xlgj/",
                    "trainingUrl", Backend.JPMS + "/jpms2/", "queryUrl", Backend.JPMS + "/jpms2/",
                    "remoteUrl", Backend.REMOTE, "linkPhone", city.get("linkPhone").getAsString()));
        });
        b.route(PORT, "GET", G + "app/appCodesByCity/{city}", r -> {
            String name = r.group(1).trim();
            for (JsonObject c : s.list("cities")) {
                String n = c.get("name").getAsString();
                if (n.equals(name) || n.equals(name + "市") || n.replaceAll("市$", "").equals(name)) {
                    return Res.ok(Res.map("codes", c.get("adCode").getAsString()));
                }
            }
            return Res.fail("1", "该城市暂未开通服务");
        });
        b.route(PORT, "GET", G + "app/appStartParam", r -> Res.ok(Res.map("showAd", s.list("adverts").isEmpty() ? "0" : "1")));
        b.route(PORT, "GET", G + "app/appIndexAdvert", r ->
                Res.ok(Store.pickAll(s.list("adverts"), "imgPath", "imgUrl", "imgName", "hasHead")));
        b.route(PORT, "GET", G + "app/appIndexBanner", r ->
                Res.ok(Store.pickAll(s.inArea("banners", r.param("areacode")), "imgPath", "imgUrl", "imgName", "hasHead")));
        b.route(PORT, "GET", G + "app/appAlertAdvert/{type}", r -> {
            JsonObject ad = Store.find(s.list("alertAdverts"), "type", r.group(1));
            return ad == null ? Res.fail("1", "暂无广告") : Res.ok(Store.pick(ad, "imgPath", "urlHref", "hasHead"));
        });
        b.route(PORT, "GET", G + "app/appVersion", r ->
                Res.page(Store.pickAll(versions(s), "versionBh", "banbenBh", "updateContent", "updatedate"), r, s.pageSize));
        b.route(PORT, "GET", G + "app/sysInfo/appUpdateVersion/android/{version}", r -> {
            List<JsonObject> versions = versions(s);
            if (versions.isEmpty()) return Res.fail("1", "暂无版本信息");
            JsonObject latest = Store.pick(versions.get(0), "banbenBh", "downLoadUrl", "updateContent");
            boolean newer = false, forced = false;
            for (JsonObject v : versions) {
                if (Store.compareVersions(v.get("banbenBh").getAsString(), r.group(1)) > 0) {
                    newer = true;
                    forced |= v.has("force") && "1".equals(v.get("force").getAsString());
                }
            }
            return Res.ok(Res.map("updateStatus", forced ? "2" : newer ? "1" : "0", "appCode", latest.get("banbenBh").getAsString(),
                    "downLoadUrl", latest.get("downLoadUrl").getAsString(), "updateDescript", latest.get("updateContent").getAsString()));
        });
        b.route(PORT, "GET", G + "img/{name}", r -> Res.bytes("image/png", Store.drawn(r.group(1))));
        // A listed version's package, made on request: an empty archive, enough for the download and the installer.
        b.route(PORT, "GET", G + "app/download/{name}", r -> {
            if (versions(s).stream().noneMatch(v -> v.get("downLoadUrl").getAsString().endsWith("/" + r.group(1)))) return Res.notFound();
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            new ZipOutputStream(apk).close();
            return Res.bytes("application/vnd.android.package-archive", apk.toByteArray());
        });
    }

    private static List<JsonObject> versions(Store s) {
        List<JsonObject> v = s.list("versions");
        v.sort((x, y) -> Store.compareVersions(y.get("banbenBh").getAsString(), x.get("banbenBh").getAsString()));
        return v;
    }

    /** SMS codes, sign-up, password, login, member info, ID binding, account deletion. */
    private static void accounts(Backend b, Store s) {
        b.route(PORT, "GET", G + "app/smsValidateCode/{phone}", r -> {
            String phone = Store.dec(r.group(1));
            String time = r.param("time");
            if (phone == null || !phone.matches("1\\d{10}")) return Res.fail("1", "手机号码格式有误");
            if (time == null || !Store.md5(time + Store.SIGN_SALT + phone).equalsIgnoreCase(String.valueOf(r.param("sign")))) {
                return Res.fail("1", "签名校验失败");
            }
            s.sendSms(phone);
            return Res.ok(null);
        });
        b.route(PORT, "POST", G + "app/register", r -> {
            String phone = Store.dec(r.param("mobile"));
            if (phone == null || !phone.matches("1\\d{10}")) return Res.fail("1", "手机号码格式有误");
            if (s.member(phone) != null) return Res.fail("1", "该手机号已注册，请直接登录");
            if (!s.useSms(phone, Store.dec(r.param("validCode")))) return Res.fail("1", "短信验证码错误或已过期");
            return Res.ok(Res.map("jqm", s.newJqm(s.newMember(phone))));
        });
        b.route(PORT, "POST", G + "app/findPassword", r -> {
            Store.Member m = s.member(Store.dec(r.param("mobile")));
            if (m == null) return Res.fail("1", "该手机号未注册");
            if (!s.useSms(m.phone, Store.dec(r.param("validCode")))) return Res.fail("1", "短信验证码错误或已过期");
            return Res.ok(Res.map("jqm", s.newJqm(m)));
        });
        b.route(PORT, "POST", G + "app/initpassword", r -> {
            Store.Member m = s.memberByJqm(r.param("jqm"));
            String password = Store.dec(r.param("password"));
            if (m == null) return Res.fail("1", "登录已失效，请重新验证");
            if (password == null || !password.matches("[0-9A-Za-z]{6,}")) return Res.fail("1", "请输入由数字和字母组成的6位密码");
            m.password = password;
            return Res.ok(Res.map("jqm", r.param("jqm")));
        });
        b.route(PORT, "POST", G + "app/loginNew", r -> {
            Store.Member m = s.member(Store.dec(r.param("mobile")));
            if (m == null) return Res.fail("1", "该手机号未注册");
            if (m.password == null) return Res.fail("1", "请先设置登录密码");
            if (!m.password.equals(Store.dec(r.param("password")))) return Res.fail("1", "密码错误");
            return Res.ok(Res.map("jqm", s.newJqm(m)));
        });
        b.route(PORT, "GET", G + "app/member/{phone}/{jqm}", r -> {
            Store.Member m = s.memberByJqm(r.group(2));
            if (m == null || !m.phone.equals(Store.dec(r.group(1)))) return Res.noLogin();
            Store.Trainee t = s.trainee(m.personNum);
            return Res.ok(Res.map("studentId", m.studentId, "studentNum", m.personNum, "nickName", m.nickName,
                    "studentName", t == null ? "" : t.name,
                    "studentPic", m.pic == null ? "" : Backend.WWW + G + "app/memberPic/" + m.studentId + "?v=" + m.picVersion));
        });
        b.route(PORT, "POST", G + "app/member/{jqm}", r -> {
            Store.Member m = s.memberByJqm(r.group(1));
            if (m == null) return Res.noLogin();
            if (!m.studentId.equals(r.param("studentId"))) return Res.fail("1", "会员信息不符");
            if (r.param("studentPic") != null) {
                byte[] pic = Store.picture(r.param("studentPic"));
                if (pic == null) return Res.fail("1", "图片格式有误");
                m.pic = pic;
                m.picVersion++;
            } else if (r.param("studentName") != null && !r.param("studentName").trim().isEmpty()) {
                m.nickName = r.param("studentName").trim();
            } else {
                return Res.fail("1", "缺少修改内容");
            }
            return Res.ok(null);
        });
        b.route(PORT, "GET", G + "app/memberPic/{studentId}", r -> {
            for (Store.Member m : s.members.values()) {
                if (m.studentId.equals(r.group(1)) && m.pic != null) return Res.bytes(Store.imageType(m.pic), m.pic);
            }
            return Res.notFound();
        });
        b.route(PORT, "POST", G + "app/memberLogout/{jqm}", r -> {
            Store.Member m = s.memberByJqm(r.group(1));
            if (m == null) return Res.noLogin();
            s.removeMember(m);
            return Res.ok(null);
        });
        b.route(PORT, "POST", G + "app/memberNumber", r -> {
            Store.Member m = s.memberByJqm(r.param("jqm"));
            if (m == null) return Res.noLogin();
            Store.Trainee t = s.trainee(Store.dec(r.param("personNum")));
            if (t == null) return Res.fail("1", "未查询到该身份证号的学员信息");
            Store.Member owner = s.memberBoundTo(t.personNum);
            if (owner != null && owner != m) return Res.fail("1", "该身份证号已被其他账号绑定");
            m.personNum = t.personNum;
            return Res.ok(t.name);
        });
        b.route(PORT, "POST", G + "app/unBundPersonNum/{phone}", r -> {
            Store.Member m = s.member(Store.dec(r.group(1)));
            if (m == null) return Res.fail("1", "该手机号未注册");
            if (m.personNum == null || m.personNum.isEmpty()) return Res.fail("1", "尚未绑定身份证号");
            m.personNum = "";
            return Res.ok(null);
        });
    }

    /** Strategies (subject two types, subject three list, details, recommendations) and pages. */
    private static void content(Backend b, Store s) {
        b.route(PORT, "GET", G + "cmsInterface/subjectTwoType", r ->
                Res.ok(Store.pickAll(s.list("strategyTypes"), "strategyBh", "strategyName", "coverImage")));
        b.route(PORT, "GET", G + "cmsInterface/strategies/{style}", r -> {
            List<JsonObject> out = s.list("strategies");
            out.removeIf(o -> !o.get("style").getAsString().equals(r.group(1)));
            return Res.page(Store.pickAll(out, "strategyBh", "strategyName", "coverImage"), r, s.pageSize);
        });
        b.route(PORT, "GET", G + "cmsInterface/interestingStrategies/{bh}/{count}", r -> {
            List<JsonObject> all = s.list("strategies");
            JsonObject self = Store.find(all, "strategyBh", r.group(1));
            if (self == null) return Res.fail("1", "攻略不存在");
            // Others of the same kind first, then the rest, as many as asked for.
            all.remove(self);
            all.sort(Comparator.comparing(o -> !o.get("style").equals(self.get("style"))));
            List<JsonObject> out = all.subList(0, Math.min(all.size(), Integer.parseInt(r.group(2))));
            return Res.ok(Store.pickAll(out, "strategyBh", "strategyName", "coverImage"));
        });
        b.route(PORT, "GET", G + "cmsInterface/contentInfo/{bh}", r -> {
            JsonObject o = Store.find(s.list("strategies"), "strategyBh", r.group(1));
            return o == null ? Res.notFound() : Res.html(o.get("strategyName").getAsString(), o.get("content").getAsString());
        });
        JsonObject pages = s.data.getAsJsonObject("pages");
        for (String path : pages.keySet()) {
            JsonObject p = pages.getAsJsonObject(path);
            b.route(PORT, "GET", path, r -> Res.html(p.get("title").getAsString(), p.get("content").getAsString()));
        }
        // The insurance page's contract (viewPDF), a one-page PDF.
        b.route(PORT, "GET", "/jpms2/api/insurance/contract.pdf", r -> Res.bytes("application/pdf", Store.pdf("Insurance contract")));
        // The home menu's built-in link to the hours page (service host), as on the training host.
        b.route(PORT, "GET", "/jpms2/api/queryTimePerson/{personNum}", r -> TrainingApi.hoursPage(s, r.group(1)));
    }

    /** Steward messages (by login), school notices (by person number), online messages (by phone). */
    private static void messages(Backend b, Store s) {
        b.route(PORT, "GET", G + "message/appGetterMessage/{jqm}", r -> {
            Store.Member m = s.memberByJqm(r.group(1));
            if (m == null) return Res.noLogin();
            return Res.page(newestFirst(s.list("stewardMessages"), "phone", m.phone, MESSAGE), r, s.pageSize);
        });
        b.route(PORT, "GET", G + "message/dealAppMessage/{jqm}", r ->
                s.memberByJqm(r.group(1)) == null ? Res.noLogin() : Res.ok(null));
        b.route(PORT, "GET", "/xlyc/noticeMessage/getStudentMessage.action", r -> {
            Store.Trainee t = s.trainee(r.param("studentNum"));
            if (t == null) return Res.noStudent();
            return Res.page(newestFirst(s.list("schoolMessages"), "personNum", t.personNum, MESSAGE), r, s.pageSize);
        });
        b.route(PORT, "GET", "/xlyc/noticeMessage/dealStudentMessage.action", r ->
                s.trainee(r.param("studentNum")) == null ? Res.noStudent() : Res.ok(null));
        b.route(PORT, "GET", G + "app/messageLeave/{phone}", r -> {
            Store.Member m = s.member(Store.dec(r.group(1)));
            if (m == null) return Res.fail("1", "该手机号未注册");
            // The app asks with no page: the whole list.
            return Res.ok(newestFirst(s.onlineMessages, "phone", m.phone, "createdate", "detail", "replyList"));
        });
        b.route(PORT, "POST", G + "app/messageLeave/{phone}", r -> {
            Store.Member m = s.member(Store.dec(r.group(1)));
            String detail = r.param("detail");
            if (m == null) return Res.fail("1", "该手机号未注册");
            if (detail == null || detail.trim().isEmpty()) return Res.fail("1", "留言内容不能为空");
            JsonObject o = new JsonObject();
            o.addProperty("phone", m.phone);
            o.addProperty("createdate", Store.now());
            o.addProperty("detail", detail.trim());
            o.add("replyList", new JsonArray());
            s.onlineMessages.add(o);
            return Res.ok(null);
        });
    }

    /** The messages of one person, newest (last added) first, as the lists show them. */
    private static List<JsonObject> newestFirst(List<JsonObject> items, String key, String value, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (o.get(key).getAsString().equals(value)) out.add(0, Store.pick(o, fields));
        return out;
    }
}
