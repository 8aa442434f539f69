package app.sequence;

import java.util.Iterator;

import app.collection.NoElementIterator;

/**
 * One shared empty sequence. Every iterator() call returns the same NoElementIterator instance.
 */
public final class EmptySequence implements IterableSource {
    public static final EmptySequence INSTANCE;

    static {
        EmptySequence emptySequence = new EmptySequence();
        INSTANCE = emptySequence;
    }

    @Override
    public final Iterator iterator() {
        NoElementIterator iterator = NoElementIterator.INSTANCE;
        return iterator;
    }
}
