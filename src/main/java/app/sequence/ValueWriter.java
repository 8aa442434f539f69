package app.sequence;

import app.continuation.ContinuationHandle;

/**
 * Takes a value plus a ContinuationHandle; subclasses define apply.
 */
public abstract class ValueWriter {
    public abstract void apply(Object obj, ContinuationHandle continuation);
}
