// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

/** Brings a store written with an older schema version up to the configuration's version. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
