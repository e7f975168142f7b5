package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The Firestore stand-in's in-memory store (path -> fields), value normalising and POJO mapping. */
final class Store {
    private static final Map<String, Map<String, Object>> docs = new HashMap<>();
    private static final Random random = new Random();
    static volatile boolean offline;

    private Store() {
    }

    /** Reads call this first: they fail while offline. */
    static void reachable() throws Exception {
        // Writes never call this, and reads have no local cache to fall back on as Firestore's do,
        // so every read fails while offline.
        if (offline) throw new Exception("UNAVAILABLE: Failed to get document because the client is offline.");
    }

    static synchronized void clear() {
        docs.clear();
    }

    /** A copy of the document's fields, or null if it does not exist. */
    static synchronized Map<String, Object> get(String path) {
        return copy(docs.get(path));
    }

    static synchronized void put(String path, Map<String, Object> fields) {
        docs.put(path, copy(fields));
    }

    /** Sets the given top-level fields; fails if the document does not exist. */
    static synchronized void merge(String path, Map<String, Object> fields) throws Exception {
        Map<String, Object> doc = docs.get(path);
        if (doc == null) throw new Exception("NOT_FOUND: No document to update: " + path);
        // Keys are taken literally as top-level field names, whereas Firestore's update reads a
        // dotted key such as "a.b" as a path into nested maps.
        doc.putAll(copy(fields));
    }

    /** Copies of the direct children of a collection, as {id, fields}. */
    static synchronized List<Object[]> children(String collection) {
        List<Object[]> rows = new ArrayList<>();
        String prefix = collection + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
            String id = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : "/";
            if (id.indexOf('/') < 0) rows.add(new Object[]{id, copy(e.getValue())});
        }
        return rows;
    }

    /** Checks a slash path: an odd count of segments names a collection, an even count a document. */
    static String check(String path, boolean document) {
        String[] parts = path.split("/", -1);
        for (String p : parts) if (p.isEmpty()) throw new IllegalArgumentException("Invalid path: " + path);
        if ((parts.length % 2 == 0) != document)
            throw new IllegalArgumentException((document ? "Not a document path: " : "Not a collection path: ") + path);
        return path;
    }

    static String newId() {
        StringBuilder s = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        while (s.length() < 20) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Object data) {
        return (Map<String, Object>) norm(data);
    }

    /** Deep copy in stored form: whole numbers as Long, Float as Double, Date as Timestamp, POJOs as maps. */
    static Object norm(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double
                || v instanceof Timestamp) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) list.add(norm(o));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                map.put(String.valueOf(e.getKey()), norm(e.getValue()));
            return map;
        }
        try {
            // Only public getters and is-methods are read here, whereas Firestore's mapper also
            // serializes public fields.
            for (Method m : v.getClass().getMethods()) {
                String name = property(m, m.getParameterCount() == 0 && m.getReturnType() != void.class, "get", "is");
                if (name != null) map.put(name, norm(m.invoke(v)));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + v.getClass().getName(), e);
        }
        return map;
    }

    /** Maps stored fields onto a new T: setter of the key's name, else a declared field of that name. */
    static <T> T toObject(Map<String, Object> fields, Class<T> type) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            T o = c.newInstance();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                Method setter = null;
                for (Method m : type.getMethods()) {
                    boolean shape = m.getParameterCount() == 1 && m.getReturnType() == void.class;
                    if (e.getKey().equals(property(m, shape, "set"))) setter = m;
                }
                Field field = setter == null ? field(type, e.getKey()) : null;
                Class<?> target = setter != null ? setter.getParameterTypes()[0]
                        : field != null ? field.getType() : null;
                Object value = target == null ? null : convert(e.getValue(), target);
                // A key with no setter or field is skipped silently, whereas Firestore's mapper
                // logs a warning for it.
                if (value == null && (target == null || target.isPrimitive())) continue;
                if (setter != null) setter.invoke(o, value);
                else field.set(o, value);
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize " + type.getName(), e);
        }
    }

    /** The property a public accessor maps: prefix stripped, leading capitals lowered; null if none. */
    private static String property(Method m, boolean shape, String... prefixes) {
        if (!shape || Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.getDeclaringClass() == Object.class
                || m.isAnnotationPresent(Exclude.class)) return null;
        for (String p : prefixes) {
            if (m.getName().startsWith(p) && m.getName().length() > p.length()) {
                char[] ch = m.getName().substring(p.length()).toCharArray();
                for (int i = 0; i < ch.length && Character.isUpperCase(ch[i]); i++)
                    ch[i] = Character.toLowerCase(ch[i]);
                return new String(ch);
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Exclude.class)) return null;
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Class<?> t) {
        if (v == null) return null;
        if (t == long.class || t == Long.class) return ((Number) v).longValue();
        if (t == int.class || t == Integer.class) return ((Number) v).intValue();
        if (t == double.class || t == Double.class) return ((Number) v).doubleValue();
        if (t == float.class || t == Float.class) return ((Number) v).floatValue();
        if (t == String.class) return v.toString();
        if (v instanceof Map && !t.isAssignableFrom(Map.class)) return toObject((Map<String, Object>) v, t);
        return v;
    }

    /** Firestore's order: null, booleans, numbers (by value), Timestamps, strings, lists, maps. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0 || a == null) return r;
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        // Double.compare puts NaN above every other number, whereas Firestore orders NaN before
        // all numbers.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        // Strings compare by UTF-16 code unit here, whereas Firestore orders them by UTF-8 bytes,
        // which differs for characters outside the Basic Multilingual Plane.
        if (a instanceof Comparable) return ((Comparable<Object>) a).compareTo(b);
        // Lists and maps are compared through equals and toString here, not element by element or
        // key by key as Firestore orders them.
        return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof Timestamp ? 3
                : v instanceof String ? 4 : v instanceof List ? 5 : 6;
    }
}
