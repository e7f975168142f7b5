package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase Realtime Database (FirebaseDatabase): one in-memory tree for the process. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Map<String, Object> root = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Test hook: empties the tree. */
    public static synchronized void reset() {
        root.clear();
    }

    /** A slash path in the tree. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** A copy of the value at path (Map, Long, Double, String, Boolean or List), or null. */
    static synchronized Object read(String path) {
        Object node = root;
        for (String s : segments(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        return norm(node);
    }

    /** updateChildren: each key (a relative path) is set to its value; null removes. */
    @SuppressWarnings("unchecked")
    static synchronized void update(String path, Map<String, Object> children) {
        for (Map.Entry<String, Object> e : children.entrySet()) {
            List<String> s = segments(path + "/" + e.getKey());
            Map<String, Object> node = root;
            for (String part : s.subList(0, s.size() - 1)) {
                Object child = node.get(part);
                if (!(child instanceof Map)) node.put(part, child = new HashMap<String, Object>());
                node = (Map<String, Object>) child;
            }
            Object value = norm(e.getValue());
            if (value == null) node.remove(s.get(s.size() - 1));
            else node.put(s.get(s.size() - 1), value);
        }
    }

    private static List<String> segments(String path) {
        List<String> s = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) s.add(p);
        return s;
    }

    /** Deep copy with whole numbers as Long and other numbers as Double. */
    private static Object norm(Object v) {
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            boolean whole = v instanceof Long || d == Math.rint(d) && Math.abs(d) < 9e15;
            return whole ? (Object) ((Number) v).longValue() : (Object) d;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                if (e.getValue() != null) m.put(String.valueOf(e.getKey()), norm(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(norm(o));
            return l;
        }
        return v;
    }
}
