// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A model's list of linked objects: a plain mutable list. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    /** A sorted copy, ascending by the stored field's value, nulls first; equal values keep order. */
    public RealmResults<E> sort(String fieldName) {
        List<E> sorted = new ArrayList<>(this);
        Collections.sort(sorted, (a, b) -> compare(RealmStore.read(a, fieldName), RealmStore.read(b, fieldName)));
        return new RealmResults<>(sorted);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
