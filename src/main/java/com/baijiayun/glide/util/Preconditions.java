/*
 * Static argument checks that return the checked value, so a call can sit inline in an assignment.
 * A false condition or an empty string or collection raises IllegalArgumentException, while a null
 * reference raises NullPointerException.
 */
package com.baijiayun.glide.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Objects;

public final class Preconditions {
  private Preconditions() {
    // Utility class.
  }

  public static void checkArgument(boolean isValid, @NonNull String message) {
    if (!isValid) {
      throw new IllegalArgumentException(message);
    }
  }

  @NonNull
  public static String checkNotEmpty(@Nullable String string) {
    // TextUtils.isEmpty is true for both null and "", so both are rejected, but a string of spaces
    // passes.
    if (TextUtils.isEmpty(string)) {
      throw new IllegalArgumentException("Must not be null or empty");
    }
    return string;
  }

  @NonNull
  public static <T> T checkNotNull(@Nullable T obj) {
    return checkNotNull(obj, "Argument must not be null");
  }

  @NonNull
  public static <T> T checkNotNull(@Nullable T obj, @NonNull String message) {
    // Unlike the other checks, a failure here is a NullPointerException carrying the given
    // message.
    return Objects.requireNonNull(obj, message);
  }

  @NonNull
  public static <T extends Collection<Y>, Y> T checkNotEmpty(@NonNull T collection) {
    // A null collection fails here with NullPointerException, not IllegalArgumentException.
    if (collection.isEmpty()) {
      throw new IllegalArgumentException("Must not be empty.");
    }
    return collection;
  }
}
