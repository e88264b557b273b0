// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** The read-only outcome of a query or sort: the stored instances themselves, as of that call. */
public class RealmResults<E> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, items);
    }

    /** Deletes every object here from the store (needs a transaction); true if there were any. */
    public boolean deleteAllFromRealm() {
        RealmStore.requireTransaction();
        boolean any = !items.isEmpty();
        for (E item : items) {
            if (((RealmObject) item).isValid()) {
                ((RealmObject) item).deleteFromRealm();
            }
        }
        items.clear();
        return any;
    }
}
