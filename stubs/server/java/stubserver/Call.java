// Stand-in for the app's backend: one API call (its JSON request, the asking user) and the helpers the
// action classes use to read requests and build answers with the app's entity field names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

final class Call {

    interface Action {
        JsonObject run(Call c);
    }

    /** An answer with a retCode other than "0000". */
    static final class Fail extends RuntimeException {
        final String retCode;

        Fail(String retCode, String errorInfo) {
            super(errorInfo);
            this.retCode = retCode;
        }
    }

    final StubServer server;
    final State st;
    final JsonObject req;

    Call(StubServer server, JsonObject req) {
        this.server = server;
        this.st = server.state;
        this.req = req;
    }

    State.User user() {
        State.User u = userOrNull();
        if (u == null) {
            throw new Fail("-1004", "登录已失效，请重新登录");
        }
        return u;
    }

    State.User userOrNull() {
        return st.userByToken(str("sessionToken"));
    }

    String token() {
        return str("sessionToken");
    }

    String str(String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    boolean present(String key) {
        JsonElement e = req.get(key);
        return e != null && !e.isJsonNull();
    }

    long num(String key, long def) {
        return present(key) ? req.get(key).getAsLong() : def;
    }

    double dbl(String key, double def) {
        return present(key) ? req.get(key).getAsDouble() : def;
    }

    int appVersion() {
        JsonElement v = req.get("version");
        if (v == null || !v.isJsonObject()) {
            return 0;
        }
        JsonElement code = v.getAsJsonObject().get("appVersionCode");
        return code == null || code.isJsonNull() ? 0 : code.getAsInt();
    }

    String baseUrl() {
        return server.baseUrl();
    }

    static Fail fail(String retCode, String errorInfo) {
        return new Fail(retCode, errorInfo);
    }

    /** Builds an object from key, value pairs; values are strings, numbers, booleans or JSON. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** Puts page pageNum (1-based) of rows under listKey and sets haveNext (1 when more remain). */
    JsonObject page(List<JsonObject> rows, String listKey) {
        int pageSize = (int) num("pageSize", 20);
        int pageNum = (int) num("pageNum", 1);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        if (pageNum <= 0) {
            pageNum = 1;
        }
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        return obj(listKey, arr(rows.subList(from, to)), "haveNext", to < rows.size() ? 1 : 0);
    }
}
