// Stand-in for Kotlin's internal EmptyIterator: an iterator with no elements.
package app.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class NoElementIterator implements Iterator {
    public static final NoElementIterator INSTANCE = new NoElementIterator();

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
