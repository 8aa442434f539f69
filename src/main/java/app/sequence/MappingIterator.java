package app.sequence;

import java.util.Iterator;

import app.function.OneArgFunction;
import app.markers.ReadOnlyMarker;

/**
 * Maps elements lazily: source.transformer runs once per next() call, and nothing is cached.
 * Removal always throws.
 */
public final class MappingIterator implements Iterator, ReadOnlyMarker {
    public final Iterator iterator;
    public final MappingSequence source;

    public MappingIterator(MappingSequence mapping) {
        this.source = mapping;
        // The underlying iterator is taken once, when this object is built.
        this.iterator = ((IterableSource) mapping.sequence).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return ((OneArgFunction) this.source.transformer).invoke(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
