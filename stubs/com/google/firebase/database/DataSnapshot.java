// Stand-in for the Firebase Realtime Database's snapshot of one path: see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.get(value, FirebaseDatabase.keys(path)));
    }

    /** A String, Long, Double, Boolean or Map, or null where nothing is stored. */
    public Object getValue() {
        return value;
    }

    /**
     * Only casts; Firebase also converts, such as maps into classes.
     */
    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }

    /** The children in key order; none for a leaf. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }
}
