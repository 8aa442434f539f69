// Stand-in for Firebase Realtime Database's Node: a JSON value (Map of children, String, Long, Double, Boolean; null when empty).
package app.snapshot;

import app.repo.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Node {
    public final Object value;

    public Node(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isLeaf() {
        return !(value instanceof Map);
    }

    public boolean isEmpty() {
        return value == null;
    }

    public Node getImmediateChild(ChildKey key) {
        return new Node(value instanceof Map ? ((Map) value).get(key.name) : null);
    }

    public Node lookupChild(ChildKey key) {
        return getImmediateChild(key);
    }

    public Node getChild(Path path) {
        Node node = this;
        for (String key : path.keys) {
            node = node.getImmediateChild(new ChildKey(key));
        }
        return node;
    }

    /**
     * Removing a child from a leaf gives an empty node here, whereas Firebase's leaf returns
     * itself unchanged. The .priority key is treated as an ordinary child.
     */
    public Node updateChild(ChildKey key, Node child) {
        HashMap map = value instanceof Map ? new HashMap((Map) value) : new HashMap();
        if (child.value == null) {
            map.remove(key.name);
        } else {
            map.put(key.name, child.value);
        }
        return new Node(map.isEmpty() ? null : map);
    }

    // The children as NamedNodes.
    public Iterator iterator() {
        ArrayList children = new ArrayList();
        if (value instanceof Map) {
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                children.add(new NamedNode(new ChildKey((String) e.getKey()), new Node(e.getValue())));
            }
        }
        return children.iterator();
    }
}
