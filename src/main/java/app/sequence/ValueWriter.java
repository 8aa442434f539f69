/*
 * Abstract step that receives a value together with a Kotlin Continuation; subclasses supply
 * apply.
 */
package app.sequence;

import kotlin.coroutines.Continuation;

public abstract class ValueWriter {
    public abstract void apply(Object obj, Continuation continuation);
}
