/*
 * A shared QueryBuilder hands out a fresh Query for each where(). equalTo and equalToLong append
 * field and value pairs. findFirst replays those pairs, joined by AND, on a query against the
 * default Realm, which it opens and closes on every call. A Query keeps its conditions, so it can
 * be run again.
 */
package app.download;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

/** Looks stored downloads up; each answer is a copy that any thread may read. */
public class QueryBuilder {
    private static final QueryBuilder INSTANCE = new QueryBuilder();

    public static QueryBuilder getInstance() {
        return INSTANCE;
    }

    public <E extends RealmModel> Query<E> where(Class<E> clazz) {
        return new Query<>(clazz);
    }

    public static class Query<E extends RealmModel> {
        private final Class<E> clazz;
        private final java.util.List<Object[]> conditions = new java.util.ArrayList<>();

        Query(Class<E> clazz) {
            this.clazz = clazz;
        }

        public Query<E> equalTo(String field, String value) {
            conditions.add(new Object[]{field, value});
            return this;
        }

        public Query<E> equalToLong(String field, long value) {
            conditions.add(new Object[]{field, value});
            return this;
        }

        /** The first match, or null (also before the downloader has started). */
        public E findFirst() {
            // getDefaultInstance throws IllegalStateException when no default Realm can be opened,
            // and that case is treated as no match.
            Realm realm;
            try {
                realm = Realm.getDefaultInstance();
            } catch (IllegalStateException notStarted) {
                return null;
            }
            try {
                RealmQuery<E> query = realm.where(clazz);
                for (Object[] condition : conditions) {
                    // equalToLong boxes its value to Long, so this test picks the long overload;
                    // every other value, null included, goes to the String overload.
                    if (condition[1] instanceof Long) {
                        query.equalTo((String) condition[0], (Long) condition[1]);
                    } else {
                        query.equalTo((String) condition[0], (String) condition[1]);
                    }
                }
                E found = query.findFirst();
                // The realm is closed in finally, which would leave a managed result unusable, so
                // a detached copy is returned instead.
                return found == null ? null : realm.copyFromRealm(found);
            } finally {
                realm.close();
            }
        }
    }
}
