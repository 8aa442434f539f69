/*
 * An IterableSource whose iterator depends on kind. Kind 0 wraps this object in a
 * SequenceIterator, kind 1 builds one from the stored suspend function through
 * BitmapUtils.sequenceIterator, and any other kind returns the stored object cast to Iterator.
 */
package app.sequence;

import kotlin.coroutines.jvm.internal.SuspendFunction;
import kotlin.jvm.functions.Function2;
import app.util.BitmapUtils;

import java.util.Iterator;

public final class SequenceWrapper implements IterableSource {
    public final int kind;
    public final Object source;

    /**
     * Always kind 1; a function that is not a SuspendFunction fails the cast with
     * ClassCastException.
     */
    public SequenceWrapper(Function2 sequence) {
        this.kind = 1;
        this.source = (SuspendFunction) sequence;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new SequenceIterator(this);
            case 1:
                return BitmapUtils.sequenceIterator((Function2) ((SuspendFunction) this.source));
            default:
                // Returns the same iterator on every call, so this kind can be traversed only
                // once.
                return (Iterator) this.source;
        }
    }

    public SequenceWrapper(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }
}
