// Stand-in for the Firebase Realtime Database (a server that can't be had here): one JSON tree per
// process, kept in memory. Its first content is read from the JSON file that the system property
// "database.file" names, as a database export holds it; without that setting it starts empty.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root = new TreeMap<String, Object>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("database.file");
            if (file != null) {
                try {
                    instance.root = tree(new JSONObject(
                            new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Cannot read the database file " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Keys of a path, without empty segments: "/a//b" and "a/b" name the same place. */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** A JSON object or a map becomes a sorted map, an array a map keyed by index, an int a long. */
    static Object tree(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Map<String, Object> map = new TreeMap<>();
            for (int i = 0; i < array.length(); i++) {
                map.put(String.valueOf(i), tree(array.get(i)));
            }
            return map;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, tree(object.get(key)));
            }
            return map;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), tree(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    @SuppressWarnings("unchecked")
    static Object get(Object node, List<String> keys) {
        for (String key : keys) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    synchronized Object get(String path) {
        return get(root, keys(path));
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        List<String> keys = keys(path);
        try {
            value = tree(value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (keys.isEmpty()) {
            root = value == null ? new TreeMap<String, Object>() : value;
        } else {
            Object node = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                Object next = ((Map<String, Object>) node).get(key);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    ((Map<String, Object>) node).put(key, next);
                }
                node = next;
            }
            // Removing a last child leaves its parent as an empty map, unlike Firebase, where
            // childless nodes vanish.
            if (value == null) {
                ((Map<String, Object>) node).remove(keys.get(keys.size() - 1));
            } else {
                ((Map<String, Object>) node).put(keys.get(keys.size() - 1), value);
            }
        }
        // The listeners on this path and on each path above it hear of the change.
        for (int i = keys.size(); i >= 0; i--) {
            // Only this path and those above it are told, even when nothing changed, unlike
            // Firebase, which also tells listeners below and skips unchanged data.
            String at = String.join("/", keys.subList(0, i));
            List<ValueEventListener> heard = listeners.get(at);
            if (heard != null) {
                for (ValueEventListener listener : new ArrayList<>(heard)) {
                    deliver(at, listener);
                }
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        String at = String.join("/", keys(path));
        List<ValueEventListener> heard = listeners.get(at);
        if (heard == null) {
            heard = new ArrayList<>();
            listeners.put(at, heard);
        }
        heard.add(listener);
        deliver(at, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        List<ValueEventListener> heard = listeners.get(String.join("/", keys(path)));
        if (heard != null) {
            heard.remove(listener);
        }
    }

    /** Hands the path's current value to the listener on the main thread, as the real client does. */
    private void deliver(final String path, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(get(path)));
            }
        });
    }
}
