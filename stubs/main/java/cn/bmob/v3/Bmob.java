/*
 * Stand-in for Bmob's Android SDK (cn.bmob.v3), whose served build holds no classes, and for its
 * cloud table store, which can't be reached from here. initialize opens a store for the app: one
 * JSON file per table (the BmobObject subclass's name) in files/bmob/<appId>, each row the
 * object's fields by name plus objectId and createdAt. As with the SDK, callbacks run on the main
 * thread.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class Bmob {
    static final Gson GSON = new Gson();
    private static File store;

    public static void initialize(Context context, String appId) {
        store = new File(context.getFilesDir(), "bmob/" + appId);
        store.mkdirs();
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Callers that write back hold the lock on Bmob.class from read to write. */
    static synchronized JsonArray read(String table) throws BmobException {
        if (store == null) {
            throw new BmobException("Bmob is not initialized");
        }
        File file = new File(store, table + ".json");
        if (!file.exists()) {
            return new JsonArray();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (Exception e) {
            throw new BmobException("table " + table + " can't be read: " + e);
        }
    }

    static synchronized void write(String table, JsonArray rows) throws BmobException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(store, table + ".json")), "UTF-8")) {
            GSON.toJson(rows, writer);
        } catch (Exception e) {
            throw new BmobException("table " + table + " can't be written: " + e);
        }
    }

    static JsonObject find(JsonArray rows, String objectId) throws BmobException {
        for (JsonElement row : rows) {
            JsonElement id = row.getAsJsonObject().get("objectId");
            if (id != null && id.getAsString().equals(objectId)) {
                return row.getAsJsonObject();
            }
        }
        throw new BmobException("object not found for " + objectId);
    }
}
