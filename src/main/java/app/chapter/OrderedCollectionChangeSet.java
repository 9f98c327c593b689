/*
 * Describes one change of an ordered collection through a State, an optional Throwable, and arrays
 * of Range or int values; Range is an immutable start-and-length pair.
 */
package app.chapter;

import java.util.Locale;

import javax.annotation.Nullable;

public interface OrderedCollectionChangeSet {

    Range[] b();

    int[] c();

    Range[] d();

    boolean e();

    Range[] f();

    int[] g();

    int[] h();

    State getState();

    @Nullable
    Throwable getError();

    /**
     * A range that starts at startIndex and has the given length.
     */
    class Range {
        /**
         * Covers startIndex through startIndex + length - 1, so startIndex 3 with length 2 is
         * indexes 3 and 4. The constructor takes both values as given.
         */
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII whatever the default locale is.
            return String.format(Locale.ENGLISH, "startIndex: %d, length: %d", startIndex, length);
        }
    }

    enum State {
        INITIAL, UPDATE, ERROR
    }
}
