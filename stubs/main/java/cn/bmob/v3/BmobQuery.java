/*
 * Stand-in for Bmob's BmobQuery: reads rows of the table that the listener's type names.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BmobQuery<T> {
    private String order;
    /**
     * With no setLimit this stub returns every row, unlike Bmob's own query, which returns 10 rows
     * by default and at most 500.
     */
    private int limit = Integer.MAX_VALUE;

    /** A field name; "-" before it sorts descending. */
    public void order(String order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void getObject(String objectId, final QueryListener<T> listener) {
        Type type = typeOf(listener);
        T result = null;
        BmobException error = null;
        try {
            result = Bmob.GSON.fromJson(Bmob.find(Bmob.read(tableOf(type)), objectId), type);
        } catch (BmobException e) {
            error = e;
        }
        final T object = result;
        final BmobException e = error;
        Bmob.post(() -> listener.done(object, e));
    }

    public void findObjects(final FindListener<T> listener) {
        Type type = typeOf(listener);
        List<T> result = null;
        BmobException error = null;
        try {
            List<JsonElement> rows = new ArrayList<>();
            Bmob.read(tableOf(type)).forEach(rows::add);
            if (order != null) {
                // Only one sort key is handled here: a comma-separated list such as
                // "-score,createdAt", which Bmob accepts for several keys, is taken as one field
                // name.
                final String field = order.replaceFirst("^-", "");
                Comparator<JsonElement> comparator = (a, b) -> compare(a.getAsJsonObject().get(field), b.getAsJsonObject().get(field));
                if (order.startsWith("-")) {
                    // newest first also among rows that tie
                    Collections.reverse(rows);
                    comparator = comparator.reversed();
                }
                rows.sort(comparator);
            }
            result = new ArrayList<>();
            for (JsonElement row : rows.subList(0, Math.min(limit, rows.size()))) {
                result.add(Bmob.GSON.<T>fromJson(row, type));
            }
        } catch (BmobException e) {
            error = e;
        }
        final List<T> objects = result;
        final BmobException e = error;
        Bmob.post(() -> listener.done(objects, e));
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    /** The T of the listener's class, e.g. Update_Version of new QueryListener<Update_Version>() {...}. */
    private static Type typeOf(Object listener) {
        return ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private static String tableOf(Type type) {
        return ((Class<?>) type).getSimpleName();
    }
}
