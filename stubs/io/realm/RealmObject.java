// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

/** Base class of the stored model classes. */
public abstract class RealmObject {
    /** Set once the object is deleted from the store. */
    boolean deleted;

    /** False once the object was deleted; objects never stored are valid too. */
    public final boolean isValid() {
        return !deleted;
    }

    /** Removes the object from the store and from every stored list; needs a transaction. */
    public final void deleteFromRealm() {
        RealmStore.delete(this);
    }
}
