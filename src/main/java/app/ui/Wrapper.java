/*
 * Pairs a value with string tags. The varargs constructor makes a fixed-size list backed by the
 * array, so adding or removing tags throws; the no-arg constructor leaves both fields null.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

public class Wrapper<T> {
    private T value;
    private List<String> tags;

    public Wrapper() { }

    public Wrapper(T value, String ...tags) {
        this.value = value;
        this.tags = Arrays.asList(tags);
    }

    public Wrapper(T value, List<String> tags) {
        this.value = value;
        this.tags = tags;
    }

    public List<String> getTags() { return tags; }

    public T getValue() { return value; }

    public void setTags(List<String> tags) { this.tags = tags; }

    public void setValue(T value) { this.value = value; }
}
