/*
 * Supplies an iterator over a sequence's elements; EmptySequence and SequenceWrapper implement it.
 */
package app.sequence;

import java.util.Iterator;

public interface IterableSource {
    Iterator iterator();
}
