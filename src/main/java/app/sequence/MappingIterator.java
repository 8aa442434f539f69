/*
 * Iterates lazily over a MappingSequence, passing each element of the underlying iterator through
 * the sequence's transformer, and refuses removal.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class MappingIterator implements Iterator, KMappedMarker {
    public final Iterator iterator;
    public final MappingSequence source;

    public MappingIterator(MappingSequence mapping) {
        this.source = mapping;
        // The underlying iterator is taken once here; mapping.sequence must be an IterableSource.
        this.iterator = ((IterableSource) mapping.sequence).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        // The transformer runs once per next() call, only when that element is asked for.
        return ((Function1) this.source.transformer).invoke(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
