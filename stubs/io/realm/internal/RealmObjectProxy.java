// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm.internal;

/**
 * Implemented by generated managed proxies on a device. The in-memory store keeps the model
 * objects themselves, so no class implements it here.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
