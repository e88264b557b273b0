// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

import android.content.Context;

import java.util.List;

/** A handle on the process's one in-memory store (see RealmStore). */
public class Realm {
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    /**
     * Starts using Realm, as at a process start: the default configuration becomes schema
     * version 0 without migration. The stored data stays.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required");
        }
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Opens the store with the default configuration, creating it or migrating it; throws
     * RealmMigrationNeededException when the stored schema does not match the model classes.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        RealmStore.open(defaultConfiguration);
        return new Realm();
    }

    /** Closes this handle; the in-memory store stays for the other handles, as Realm's file does. */
    public void close() {
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, (List<E>) (List<?>) RealmStore.objectsOf(clazz));
    }

    /** Starts the write transaction; there is one per process and it must not be open yet. */
    public void beginTransaction() {
        if (RealmStore.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        RealmStore.inTransaction = true;
    }

    public void commitTransaction() {
        RealmStore.requireTransaction();
        RealmStore.inTransaction = false;
    }

    /** Stores the object itself, replacing one with the same primary key, then what it links to. */
    public <E extends RealmObject> E copyToRealm(E object) {
        RealmStore.store(object);
        return object;
    }

    /** As copyToRealm; the class must have a @PrimaryKey field. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object != null && RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        RealmStore.store(object);
        return object;
    }
}
