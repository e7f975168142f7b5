package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firestore's Query over the direct children of one collection: filters, then order,
 * then limit, whatever the call order. Each call returns a new Query.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private static final int EQ = 0, LT = 1, LE = 2, GE = 3, CONTAINS = 4;
    final String path;
    private final List<Object[]> filters; // {field, op, value}
    private final List<Object[]> orders; // {field, direction}
    private final long limit;

    Query(String path) {
        this(path, new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    private Query with(List<Object[]> list, Object[] item) {
        List<Object[]> f = new ArrayList<>(filters), o = new ArrayList<>(orders);
        (list == filters ? f : o).add(item);
        return new Query(path, f, o, limit);
    }

    public Query whereEqualTo(String field, Object value) {
        return with(filters, new Object[]{field, EQ, Store.norm(value)});
    }

    public Query whereLessThan(String field, Object value) {
        return with(filters, new Object[]{field, LT, Store.norm(value)});
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return with(filters, new Object[]{field, LE, Store.norm(value)});
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return with(filters, new Object[]{field, GE, Store.norm(value)});
    }

    /**
     * Any number of array-contains filters may be added here, whereas Firestore allows at most one
     * per query and rejects a second.
     */
    public Query whereArrayContains(String field, Object value) {
        return with(filters, new Object[]{field, CONTAINS, Store.norm(value)});
    }

    public Query orderBy(String field, Direction direction) {
        return with(orders, new Object[]{field, direction});
    }

    public Query limit(long limit) {
        return new Query(path, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return new Task<QuerySnapshot>(this::run) {
        };
    }

    @SuppressWarnings("unchecked")
    private QuerySnapshot run() throws Exception {
        Store.reachable();
        List<Object[]> rows = Store.children(path);
        List<Object[]> order = new ArrayList<>(orders);
        for (Object[] f : filters) {
            rows.removeIf(r -> !matches((Map<String, Object>) r[1], f));
            if (orders.isEmpty() && order.isEmpty() && (int) f[1] >= LT && (int) f[1] <= GE)
                order.add(new Object[]{f[0], Direction.ASCENDING});
        }
        for (Object[] o : order) rows.removeIf(r -> !((Map<String, Object>) r[1]).containsKey((String) o[0]));
        int idSign = !order.isEmpty() && order.get(order.size() - 1)[1] == Direction.DESCENDING ? -1 : 1;
        rows.sort((x, y) -> {
            for (Object[] o : order) {
                int c = Store.compare(((Map<String, Object>) x[1]).get(o[0]), ((Map<String, Object>) y[1]).get(o[0]));
                if (c != 0) return o[1] == Direction.DESCENDING ? -c : c;
            }
            return idSign * ((String) x[0]).compareTo((String) y[0]);
        });
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Object[] r : rows) {
            // A limit of 0 returns no documents here and a negative one means no limit, whereas
            // Firestore rejects any limit that is not positive with IllegalArgumentException.
            if (limit >= 0 && docs.size() >= limit) break;
            docs.add(new QueryDocumentSnapshot((String) r[0], (Map<String, Object>) r[1]));
        }
        return new QuerySnapshot(docs);
    }

    private static boolean matches(Map<String, Object> doc, Object[] f) {
        if (!doc.containsKey((String) f[0])) return false;
        Object v = doc.get(f[0]), x = f[2];
        int op = (int) f[1];
        if (op == CONTAINS) {
            if (v instanceof List) for (Object o : (List<?>) v) if (Store.compare(o, x) == 0) return true;
            return false;
        }
        if (op == EQ) return Store.compare(v, x) == 0;
        if (v == null || x == null || Store.rank(v) != Store.rank(x)) return false;
        int c = Store.compare(v, x);
        return op == LT ? c < 0 : op == LE ? c <= 0 : c >= 0;
    }
}
