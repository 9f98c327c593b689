// Stand-in for Realm Java's io.realm.RealmObject: the in-memory Realm's view of a model object.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /** A managed object is one of the generated proxies bound to a row. */
    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null;
    }

    /** An unmanaged object is always valid; a managed one while its Realm is open and its row stands. */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (!(object instanceof RealmObjectProxy)) {
            return object != null;
        }
        ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
        return state.getRealm$realm() != null && !state.getRealm$realm().isClosed()
                && state.getRow$realm() != null && state.getRow$realm().isValid();
    }

    /** Deletes the object's row; the caller holds a write transaction. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!isManaged(object)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
        state.getRealm$realm().checkIfValidAndInTransaction();
        state.getRow$realm().getTable().removeRow(state.getRow$realm().getIndex());
    }
}
