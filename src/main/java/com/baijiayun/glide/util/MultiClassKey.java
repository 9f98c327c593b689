/*
 * A mutable key that compares two required classes and an optional third class by value, so it can
 * be used in hash-based lookups. The set overloads let one instance be reused for a new
 * combination instead of allocating a new key.
 */
package com.baijiayun.glide.util;

import androidx.annotation.NonNull;
import com.bumptech.glide.util.Util;
import androidx.annotation.Nullable;

/**
 * A key made from two classes and an optional third one.
 */
public class MultiClassKey {
  private Class<?> first;
  private Class<?> second;
  private Class<?> third;

  public MultiClassKey() {}

  public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second) {
    set(first, second);
  }

  public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
    set(first, second, third);
  }

  public void set(@NonNull Class<?> first, @NonNull Class<?> second) {
    set(first, second, null);
  }

  /**
   * All three fields are overwritten together, so the two-class set clears any third class left
   * from an earlier call. Changing a key that is already stored in a HashMap changes its hash, and
   * the map would no longer find it.
   */
  public void set(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }

    MultiClassKey that = (MultiClassKey) object;

    if (!first.equals(that.first)) {
      return false;
    }
    if (!second.equals(that.second)) {
      return false;
    }
    // The third class may be null on either side, and two nulls count as equal, so (A, B) equals
    // (A, B, null).
    return Util.bothNullOrEqual(third, that.third);
  }

  @Override
  public int hashCode() {
    int result = first.hashCode();
    result = 31 * result + second.hashCode();
    // A null third class adds 0, which gives (A, B) and (A, B, null) the same hash, matching
    // equals.
    result = 31 * result + (third != null ? third.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
  }
}
