package app.sequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

/**
 * One shared empty sequence. Every iterator() call returns the same EmptyIterator instance.
 */
public final class EmptySequence implements IterableSource {
    public static final EmptySequence INSTANCE;

    static {
        INSTANCE = new EmptySequence();
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
