package app.chapter;

/**
 * Receives a result together with the v_2 describing its changes.
 */
public interface w_2<T> {
    void a(T result, v_2 changeSet);
}
