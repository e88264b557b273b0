// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

import java.util.Map;
import java.util.Set;

/** The stored schema: one field-name set per model class, looked up by simple class name. */
public class RealmSchema {
    RealmSchema() {
    }

    /** The class's stored schema, or null when the store holds no such class. */
    public RealmObjectSchema get(String className) {
        for (Map.Entry<Class<?>, Set<String>> e : RealmStore.schema.entrySet()) {
            if (e.getKey().getSimpleName().equals(className)) {
                return new RealmObjectSchema(e.getValue());
            }
        }
        return null;
    }
}
