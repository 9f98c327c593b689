/*
 * A sorted map that refuses to overwrite: putting a key that is already present throws a
 * RuntimeException whose message is tipText formatted with that key.
 */
package app.collections;

import java.util.TreeMap;

public class UniqueKeyMap<K, V> extends TreeMap<K, V> {
    private String tipText;

    public UniqueKeyMap(String tipText) {
        this.tipText = tipText;
    }

    @Override
    public V put(K key, V value) {
        if (containsKey(key)) {
            throw new RuntimeException(String.format(tipText, key));
        }
        return super.put(key, value);
    }
}
