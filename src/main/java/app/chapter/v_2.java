package app.chapter;

import java.util.Locale;

import javax.annotation.Nullable;

public interface v_2 {

    a[] b();

    int[] c();

    a[] d();

    boolean e();

    a[] f();

    int[] g();

    int[] h();

    b getState();

    @Nullable
    Throwable a();

    /**
     * A range that starts at index a and has length b, as toString labels them.
     */
    class a {
        public final int a;
        public final int b;

        public a(int a, int b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII whatever the default locale is.
            return String.format(Locale.ENGLISH, "startIndex: %d, length: %d", a, b);
        }
    }

    enum b {
        INITIAL, UPDATE, ERROR
    }
}
