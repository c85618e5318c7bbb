// Stands in for Realm's io.realm.RealmObject (Realm is not served here and its native core has no
// build for this host): the base of stored model classes. It holds no fields, so Gson stores only the
// model's own fields.
package io.realm;

public abstract class RealmObject {
}
