// Stands in for Realm's io.realm.RealmQuery (Realm is not served here and its native core has no
// build for this host): a query over every stored object of one class.
package io.realm;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, realm.objects(clazz));
    }
}
