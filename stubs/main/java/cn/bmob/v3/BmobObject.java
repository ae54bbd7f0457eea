/*
 * Stand-in for Bmob's BmobObject: a row of the table named after the subclass, in the store that
 * Bmob.initialize opened.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BmobObject {
    private String objectId;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    /** Adds this object as a new row and hands its new objectId to the listener. */
    public void save(final SaveListener<String> listener) {
        String table = getClass().getSimpleName();
        BmobException error = null;
        // save and update read and write the table file at once on the calling thread, under the
        // lock on Bmob.class; the SDK sends them to Bmob's cloud asynchronously, while this stub
        // only defers the listener call to the main looper.
        synchronized (Bmob.class) {
            try {
                JsonArray rows = Bmob.read(table);
                JsonObject row = Bmob.GSON.toJsonTree(this).getAsJsonObject();
                row.addProperty("objectId", UUID.randomUUID().toString().substring(0, 10));
                row.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                rows.add(row);
                Bmob.write(table, rows);
                objectId = row.get("objectId").getAsString();
                createdAt = row.get("createdAt").getAsString();
            } catch (BmobException e) {
                error = e;
            }
        }
        final BmobException e = error;
        Bmob.post(() -> listener.done(e == null ? objectId : null, e));
    }

    /** Writes this object's fields into the row objectId. */
    public void update(String objectId, final UpdateListener listener) {
        String table = getClass().getSimpleName();
        BmobException error = null;
        synchronized (Bmob.class) {
            try {
                JsonArray rows = Bmob.read(table);
                JsonObject row = Bmob.find(rows, objectId);
                for (Map.Entry<String, JsonElement> field : Bmob.GSON.toJsonTree(this).getAsJsonObject().entrySet()) {
                    row.add(field.getKey(), field.getValue());
                }
                Bmob.write(table, rows);
            } catch (BmobException e) {
                error = e;
            }
        }
        final BmobException e = error;
        Bmob.post(() -> listener.done(e));
    }
}
