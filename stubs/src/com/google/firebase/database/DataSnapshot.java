// Stand-in for Firebase Realtime Database (in-memory tree, see FirebaseDatabase): a copy of the
// data at one path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * The stub only casts, so a Map cannot become a custom class as in Firebase.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
