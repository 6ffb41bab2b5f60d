// Stand-in for the app's backend, for local runs and tests: one received HTTP request.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as the handlers see it: method, path (decoded, no trailing slash), query, body, the
 * query and form parameters, the JSON body when there is one, and the path's {placeholders}.
 */
public final class Req {
    public final int port;
    public final String method, host, path, query, body;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final JsonObject json;
    private final HttpExchange exchange;
    String[] groups = new String[0];

    Req(HttpExchange ex, int port) throws IOException {
        this.exchange = ex;
        this.port = port;
        this.method = ex.getRequestMethod().toUpperCase();
        String h = ex.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "" : h;
        String p = ex.getRequestURI().getPath();
        this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        this.query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        this.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(query);
        String type = header("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(body);
        }
        JsonObject j = null;
        if (body.trim().startsWith("{")) {
            try {
                j = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        }
        this.json = j;
    }

    private void parse(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A query or form parameter, else a string member of the JSON body, else null. */
    public String param(String name) {
        if (params.containsKey(name)) return params.get(name);
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The value of the n-th {placeholder} of the route's path, from 1. */
    public String group(int n) {
        return groups[n - 1];
    }
}
