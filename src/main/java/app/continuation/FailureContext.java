/*
 * Wraps a coroutine context together with a throwable; every context operation is forwarded to the
 * wrapped context, so the throwable is reachable only through the exception field.
 */
package app.continuation;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.jvm.functions.Function2;

public final class FailureContext implements CoroutineContext {
  public final CoroutineContext context;
  public final Throwable exception;

  public FailureContext(Throwable exception, CoroutineContext context) {
    this.exception = exception;
    this.context = context;
  }

  @Override
  public final Object fold(Object initial, Function2 operation) {
    return this.context.fold(initial, operation);
  }

  @Override
  public final Element get(Key key) {
    return this.context.get(key);
  }

  @Override
  public final CoroutineContext minusKey(Key key) {
    return this.context.minusKey(key);
  }

  @Override
  public final CoroutineContext plus(CoroutineContext other) {
    return this.context.plus(other);
  }
}
