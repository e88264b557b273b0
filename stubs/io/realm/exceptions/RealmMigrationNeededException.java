// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm.exceptions;

/** Thrown on opening when the stored schema differs from the model classes' fields. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}
