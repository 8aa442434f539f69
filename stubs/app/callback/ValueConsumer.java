// Stand-in for a library callback that takes one value.
package app.callback;

public interface ValueConsumer {
    void accept(Object value);
}
