package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server's memory: what the app posted, in tables of JSON records keyed by the
 * fields the app sends, plus the outbox of SMS/e-mail the server would have sent (recorded
 * instead). Kept in JDK types under a system property, so every copy of these classes in the JVM
 * (Robolectric loads them once per sandbox) sees the same data as the running server.
 */
public final class Store {

    private Store() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> root() {
        synchronized (System.getProperties()) {
            Object r = System.getProperties().get("stubserver.store");
            if (r == null) {
                r = new ConcurrentHashMap<String, Object>();
                System.getProperties().put("stubserver.store", r);
            }
            return (Map<String, Object>) r;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> table(String name) {
        return (Map<String, String>) root().computeIfAbsent("table." + name, k -> new ConcurrentHashMap<String, String>());
    }

    /** The record stored under key, or null. */
    public static JsonObject get(String table, String key) {
        String s = key == null ? null : table(table).get(key);
        return s == null ? null : JsonParser.parseString(s).getAsJsonObject();
    }

    public static void put(String table, String key, JsonObject record) {
        table(table).put(key, record.toString());
    }

    public static void remove(String table, String key) {
        table(table).remove(key);
    }

    /** Every record of a table, in no particular order. */
    public static List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (String s : table(table).values()) {
            out.add(JsonParser.parseString(s).getAsJsonObject());
        }
        return out;
    }

    /** The next number of a named sequence, starting after start. */
    public static long next(String sequence, long start) {
        AtomicLong a = (AtomicLong) root().computeIfAbsent("seq." + sequence, k -> new AtomicLong(start));
        return a.incrementAndGet();
    }

    @SuppressWarnings("unchecked")
    private static List<String> outbox() {
        return (List<String>) root().computeIfAbsent("outbox", k -> Collections.synchronizedList(new ArrayList<String>()));
    }

    /** Records a message the server sends (channel "sms" or "email") instead of sending it. */
    public static void send(String channel, String to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("channel", channel);
        m.addProperty("to", to);
        m.addProperty("text", text);
        m.addProperty("time", System.currentTimeMillis());
        outbox().add(m.toString());
        System.out.println("stubserver: " + channel + " to " + to + ": " + text);
    }

    /** Texts of the messages recorded for a recipient (phone number or e-mail), oldest first. */
    public static List<String> messagesTo(String to) {
        List<String> out = new ArrayList<>();
        synchronized (outbox()) {
            for (String s : outbox()) {
                JsonObject m = JsonParser.parseString(s).getAsJsonObject();
                if (m.get("to").getAsString().equals(to)) {
                    out.add(m.get("text").getAsString());
                }
            }
        }
        return out;
    }
}
