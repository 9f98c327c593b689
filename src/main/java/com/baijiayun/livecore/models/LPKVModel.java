/*
 * Pairs a key with a nullable value; equality and hash use only the key, so a HashSet keeps one
 * entry per key whatever the values are.
 */
package com.baijiayun.livecore.models;

import androidx.annotation.Nullable;

import java.util.Objects;

public class LPKVModel {
    public String key;
    @Nullable
    public Object value;

    public LPKVModel(String key, @Nullable Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LPKVModel)) return false;
        LPKVModel model = (LPKVModel) obj;
        // Calls equals on this key, so the receiver's key must be non-null, even though hashCode
        // accepts a null key.
        return key.equals(model.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    public LPKVModel() {
    }
}
