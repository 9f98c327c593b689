// Stand-in for Realm Java's io.realm.RealmFieldType (the column kinds the proxies declare).
package io.realm;

public enum RealmFieldType {
    /**
     * Only three of Realm's many column kinds.
     */
    INTEGER, STRING, OBJECT
}
