// Stand-in for the app's backend, for local runs and tests: the data and the in-memory state.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * What the server knows: content loaded from data.json (menus, banners, strategies, products...,
 * read as JSON and filtered or paged per request), and the state the app changes (accounts,
 * tokens, SMS codes, bindings, photos, messages, orders). Nothing is written to disk.
 */
final class Store {
    /** The placeholder secrets the app's code signs with. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    /** A manager (xlgj) account, found by phone. */
    static final class Member {
        String studentId, phone, password, nickName, personNum;
        transient byte[] pic;
        transient int picVersion;
    }

    /** A student of the training system (jpms), found by person (ID card) number. */
    static final class Trainee {
        String personNum, stunum, name, cartype, photo, learnTime2, k2Xslcs, learnTime3, k3Xslcs;
        boolean card;
        JsonObject simulator, classroom;
        transient byte[] photoBytes;
        transient int photoVersion;
    }

    /** An order: kind remote (remote learning), trial, package (service card) or insurance. */
    static final class Order {
        String orderId, kind, personNum, trainMode, productCode, amount, name;
        boolean paid;
    }

    /** What an access token of the remote host stands for. */
    record Session(String personNum, String trainMode, boolean trial) {
    }

    final JsonObject data;
    final int pageSize;
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Trainee> trainees = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> jqms = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<JsonObject> onlineMessages = new ArrayList<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    private Store(JsonObject data) {
        this.data = data;
        this.pageSize = data.has("pageSize") ? data.get("pageSize").getAsInt() : 10;
        for (JsonElement e : data.getAsJsonArray("members")) {
            Member m = Backend.GSON.fromJson(e, Member.class);
            members.put(m.phone, m);
        }
        for (JsonElement e : data.getAsJsonArray("trainees")) {
            Trainee t = Backend.GSON.fromJson(e, Trainee.class);
            t.photoBytes = Base64.getDecoder().decode(t.photo);
            trainees.put(t.personNum, t);
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            Order o = Backend.GSON.fromJson(e, Order.class);
            orders.put(o.orderId, o);
        }
        for (JsonObject o : list("onlineMessages")) onlineMessages.add(o.deepCopy());
    }

    /** Loads the data file, with the lists of any data-*.json beside it added. */
    static Store load(Path file) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        try (java.nio.file.DirectoryStream<Path> more = Files.newDirectoryStream(file.toAbsolutePath().getParent(), "data-*.json")) {
            for (Path p : more) {
                JsonObject o = JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String k : o.keySet()) data.add(k, o.get(k));
            }
        }
        return new Store(data);
    }

    // ---- content ----

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        if (data.has(name)) for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Items that name no "areas", or whose areas hold the code (a district code counts for its city). */
    static boolean inArea(JsonObject item, String adCode) {
        if (!item.has("areas")) return true;
        for (JsonElement a : item.getAsJsonArray("areas")) if (sameCity(a.getAsString(), adCode)) return true;
        return false;
    }

    /** The items of a data list that serve an area. */
    List<JsonObject> inArea(String name, String adCode) {
        List<JsonObject> out = list(name);
        out.removeIf(o -> !inArea(o, adCode));
        return out;
    }

    static boolean sameCity(String cityCode, String adCode) {
        return adCode != null && (adCode.equals(cityCode)
                || adCode.length() == 6 && cityCode.length() == 6 && adCode.startsWith(cityCode.substring(0, 4)));
    }

    JsonObject city(String adCode) {
        for (JsonObject c : list("cities")) if (sameCity(c.get("adCode").getAsString(), adCode)) return c;
        return null;
    }

    static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject o : items) if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    /** A copy holding only the given members; a missing one is "". */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) o.add(k, src.get(k));
            else o.addProperty(k, "");
        }
        return o;
    }

    static List<JsonObject> pickAll(List<JsonObject> items, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) out.add(pick(o, keys));
        return out;
    }

    // ---- accounts ----

    Member member(String phone) {
        return phone == null ? null : members.get(phone);
    }

    Member memberByJqm(String jqm) {
        return jqm == null ? null : member(jqms.get(jqm));
    }

    Member memberBoundTo(String personNum) {
        for (Member m : members.values()) if (personNum.equals(m.personNum)) return m;
        return null;
    }

    String newJqm(Member m) {
        String jqm = token();
        jqms.put(jqm, m.phone);
        return jqm;
    }

    void removeMember(Member m) {
        members.remove(m.phone);
        jqms.values().removeIf(m.phone::equals);
    }

    Member newMember(String phone) {
        Member m = new Member();
        m.studentId = "M" + (++seq);
        m.phone = phone;
        m.nickName = "";
        m.personNum = "";
        members.put(phone, m);
        return m;
    }

    void sendSms(String phone) {
        sms.put(phone, new String[]{String.format("%04d", random.nextInt(10000)), String.valueOf(System.currentTimeMillis())});
    }

    synchronized String smsCode(String phone) {
        String[] s = sms.get(phone);
        return s == null ? null : s[0];
    }

    /** True when the code is the one last sent to the phone and still fresh; it is used up. */
    boolean useSms(String phone, String code) {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(code) || System.currentTimeMillis() - Long.parseLong(s[1]) > SMS_VALID_MS) return false;
        sms.remove(phone);
        return true;
    }

    // ---- training, orders, tokens ----

    Trainee trainee(String personNum) {
        return personNum == null ? null : trainees.get(personNum);
    }

    Trainee traineeByStunum(String stunum) {
        for (Trainee t : trainees.values()) if (t.stunum.equals(stunum)) return t;
        return null;
    }

    boolean hasCard(Trainee t) {
        if (t.card) return true;
        for (Order o : orders.values()) if (o.paid && "package".equals(o.kind) && t.personNum.equals(o.personNum)) return true;
        return false;
    }

    List<Order> paidOrders(String kind, String personNum, String trainMode) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.paid && kind.equals(o.kind) && personNum.equals(o.personNum) && trainMode.equals(o.trainMode)) out.add(o);
        }
        return out;
    }

    Order newOrder(String kind, String personNum, String trainMode, String productCode, String amount, String name) {
        Order o = new Order();
        o.orderId = "OD" + (++seq);
        o.kind = kind;
        o.personNum = personNum;
        o.trainMode = trainMode;
        o.productCode = productCode;
        o.amount = amount;
        o.name = name;
        orders.put(o.orderId, o);
        return o;
    }

    boolean markPaid(String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) return false;
        o.paid = true;
        return true;
    }

    /** A new access token; it ends the student's earlier one of the mode (a login on another device). */
    String newSession(String personNum, String trainMode, boolean trial) {
        String t = token();
        sessions.values().removeIf(x -> x.personNum().equals(personNum) && x.trainMode().equals(trainMode));
        sessions.put(t, new Session(personNum, trainMode, trial));
        return t;
    }

    /** The answer to an order submission: the payment's start for a new order, else the failure. */
    static Object payAnswer(Object orderOrFailure, boolean wechat) {
        if (!(orderOrFailure instanceof Order o)) return orderOrFailure;
        return Res.ok(wechat ? wxPay(o) : Res.map("sign", aliPay(o)));
    }

    /** The record a WeChat app payment starts from; prepayid is the order's id. */
    static Map<String, Object> wxPay(Order o) {
        String nonce = md5(o.orderId + System.nanoTime()).substring(0, 16);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return Res.map("mchid", "YOUR_MCH_ID", "prepayid", o.orderId, "noncestr", nonce, "timestamp", ts,
                "sign", md5(o.orderId + nonce + ts).toUpperCase());
    }

    /** The signed order string an Alipay app payment starts from. */
    static String aliPay(Order o) {
        String order = "out_trade_no=" + o.orderId + "&total_amount=" + o.amount + "&subject=" + o.name;
        return order + "&sign=" + md5(order);
    }

    // ---- helpers ----

    /** Reverses EncryptUtil.encryptStr (Base64, then hex); null when it is not such a value. */
    static String dec(String hex) {
        if (hex == null || hex.isEmpty()) return null;
        try {
            byte[] b64 = HexFormat.of().parseHex(hex);
            return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "3.2.10" after "3.2.9": compares dotted numbers part by part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() || d.length() > 9 ? 0 : Integer.parseInt(d);
    }

    /** Decodes an uploaded Base64 picture; null unless it is a JPEG or PNG. */
    static byte[] picture(String base64) {
        if (base64 == null) return null;
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""));
            boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
            boolean png = b.length > 8 && b[0] == (byte) 0x89 && b[1] == 'P';
            return jpeg || png ? b : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String imageType(byte[] b) {
        return b[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
    }

    /** A one-page PDF that shows a line of (ASCII) text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A plain picture of one colour for an image name the data refers to (banners, covers). */
    static byte[] drawn(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0x7f7f7f | 0x404040));
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
