/*
 * Declares a small contract: a String check, a no-argument boolean and a String array.
 */
package app.chapter;

public interface u_2 {
    boolean b(String value);

    boolean a();

    String[] c();
}
