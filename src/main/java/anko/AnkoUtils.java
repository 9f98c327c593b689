/*
 * Empty class with only a private constructor, so nothing outside it can create an instance.
 */
package anko;

public final class AnkoUtils {
  private AnkoUtils() {
  }
}
