// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

/** The store as seen by a migration: its schema by class name. */
public class DynamicRealm {
    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return new RealmSchema();
    }
}
