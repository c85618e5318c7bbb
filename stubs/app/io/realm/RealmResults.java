// Stands in for Realm's io.realm.RealmResults (Realm is not served here and its native core has no
// build for this host): the objects a query found; the delete methods remove them from the realm too
// (inside a transaction, as Realm requires).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> stored;
    private final List<E> items;

    RealmResults(Realm realm, List<E> stored) {
        this.realm = realm;
        this.stored = stored;
        this.items = new ArrayList<>(stored);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean deleteFirstFromRealm() {
        return !items.isEmpty() && delete(0);
    }

    public boolean deleteLastFromRealm() {
        return !items.isEmpty() && delete(items.size() - 1);
    }

    public boolean deleteAllFromRealm() {
        boolean any = !items.isEmpty();
        while (!items.isEmpty()) {
            delete(0);
        }
        return any;
    }

    private boolean delete(int index) {
        realm.checkInTransaction();
        stored.remove(items.remove(index));
        return true;
    }
}
