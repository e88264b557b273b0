// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

import java.util.Set;

/** One class's stored field names; changes write through to the store's schema. */
public class RealmObjectSchema {
    private final Set<String> fields;

    RealmObjectSchema(Set<String> fields) {
        this.fields = fields;
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    /** Adds the field to the stored schema; the type is not recorded. Throws if it exists. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (!fields.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        return this;
    }
}
