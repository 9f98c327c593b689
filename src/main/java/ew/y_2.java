package ew;

import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.UncheckedRow;

import java.util.Locale;

/**
 * Ordered snapshot collection; sorting and querying are not supported on it.
 *
 * @param <E> the element type.
 */
public class y_2<E> extends x_2<E> {
    /**
     * -1 means not computed yet. The cached value assumes the snapshot's length never changes.
     */
    private int cachedSize = -1;

    public y_2(ew.a realm, OsResults osResults, Class<E> clazz) {
        super(realm, osResults.m(), clazz);
    }

    public y_2(ew.a realm, OsResults osResults, String className) {
        super(realm, osResults.m(), className);
    }

    private UnsupportedOperationException unsupportedOperation(String methodName) {
        return new UnsupportedOperationException(
                String.format(Locale.US, "'%s()' is not supported by OrderedRealmCollectionSnapshot. Call '%s()' on the " +
                        "original 'RealmCollection' instead.", methodName, methodName));
    }

    /**
     * An entry whose row was deleted elsewhere stays in place detached and is skipped instead of
     * acted on.
     */
    @Override
    public void G(int index) {
        a_4.r();
        // Only rows that are still attached are acted on.
        if (e.u(index).isAttached()) {
            e.n(index);
        }
    }

    @Override
    @Deprecated
    public RealmQuery<E> X() {
        throw unsupportedOperation("where");
    }

    @Override
    public p0_2<E> c0(String[] fieldNames, s0_2[] sortOrders) {
        throw unsupportedOperation("sort");
    }

    @Override
    public p0_2<E> e0(String fieldName1, s0_2 sortOrder1, String fieldName2, s0_2 sortOrder2) {
        throw unsupportedOperation("sort");
    }

    /**
     * Returns itself rather than building a new snapshot.
     */
    @Override
    public y_2<E> g0() {
        a_4.q();
        return this;
    }

    @Override
    public boolean k0() {
        return true;
    }

    @Override
    public boolean m() {
        return super.m();
    }

    @Override
    public p0_2<E> o(String fieldName) {
        throw unsupportedOperation("sort");
    }

    @Override
    public p0_2<E> q0(String fieldName, s0_2 sortOrder) {
        throw unsupportedOperation("sort");
    }

    @Override
    public int size() {
        // Computed once and cached.
        if (cachedSize == -1) {
            cachedSize = super.size();
        }
        return cachedSize;
    }

    @Override
    public boolean t() {
        return true;
    }

    /**
     * Empty gives a null row. A detached first row also gives false.
     */
    @Override
    public boolean v() {
        a_4.r();
        UncheckedRow row = e.J();
        return row != null && row.isAttached() && e.p();
    }

    @Override
    public boolean w() {
        a_4.r();
        UncheckedRow row = e.r();
        return row != null && row.isAttached() && e.o();
    }
}
