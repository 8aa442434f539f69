// Stand-in for Firebase Realtime Database's Node: a JSON value (Map of children, String, Long, Double, Boolean; null when empty).
package app.snapshot;

public final class Node {
    public final Object value;

    public Node(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
