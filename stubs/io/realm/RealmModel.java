// Stand-in for Realm Java's io.realm.RealmModel (Realm's native library cannot load here).
package io.realm;

/** Marks a class whose objects Realm stores. */
public interface RealmModel {
}
