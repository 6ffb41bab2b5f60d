// Stand-in for the app's backend, for local runs and tests: answers and the app's JSON envelope.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A raw answer (HTML, an image), and the JSON envelope the app reads: resultCode ("0" is
 * success), msg, record, and page{currentPage,pageSize,totalPage,totalLine} for lists.
 * Handlers return either a Res or any object that is sent as JSON.
 */
public final class Res {
    final int status;
    final String type;
    final byte[] body;

    Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Res html(String title, String content) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + content + "</body></html>";
        return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Res bytes(String type, byte[] body) {
        return new Res(200, type, body);
    }

    public static Res notFound() {
        return new Res(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    public static Map<String, Object> ok(Object record) {
        Map<String, Object> m = map("resultCode", "0", "msg", "成功");
        if (record != null) m.put("record", record);
        return m;
    }

    public static Map<String, Object> fail(String code, String msg) {
        return map("resultCode", code, "msg", msg);
    }

    public static Map<String, Object> noStudent() {
        return fail("1", "未查询到学员信息");
    }

    public static Map<String, Object> noLogin() {
        return fail("1", "登录已失效，请重新登录");
    }

    /** One page of a list, by the request's currentPage (from 1) and pageSize. */
    public static Map<String, Object> page(List<?> all, Req r, int defaultSize) {
        int size = r.intParam("pageSize", defaultSize);
        int current = r.intParam("currentPage", 1);
        if (size < 1) size = defaultSize;
        if (current < 1) current = 1;
        int total = all.size();
        int pages = Math.max(1, (total + size - 1) / size);
        int from = (int) Math.min(total, (long) (current - 1) * size);
        int to = Math.min(total, from + size);
        Map<String, Object> m = ok(new ArrayList<>(all.subList(from, to)));
        m.put("page", map("currentPage", current, "pageSize", size, "totalPage", pages, "totalLine", total));
        return m;
    }
}
