// Stand-in for Kotlin's internal sequence iterator over a SequenceWrapper: compile-level only, yields nothing.
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceIterator implements Iterator {
    public final SequenceWrapper sequence;

    public SequenceIterator(SequenceWrapper sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
