/*
 * Implements EventDelegate by handing every call unchanged to a wrapped delegate and returning
 * that delegate's result. It does no checks, caching or transformation, so the behaviour, null
 * handling and exceptions are entirely those of the delegate.
 */
package app.analytics.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.parcel.EventDelegate;

public final class ForwardingService extends DelegatingBase {
  /**
   * Set once in the constructor; if it is null, every forwarding method throws
   * NullPointerException when called.
   */
  public final EventDelegate delegate;

  public ForwardingService(EventDelegate delegate) {
    this.delegate = delegate;
  }

  @Override public final void sendEvent(String origin, String name, Bundle bundle) {
    delegate.sendEvent(origin, name, bundle);
  }

  /**
   * The map comes straight from the delegate, so callers share whatever instance the delegate
   * returns.
   */
  @Override public final Map getProperties(String name, String values, boolean hasDynamicValue) {
    return delegate.getProperties(name, values, hasDynamicValue);
  }

  @Override public final void putValue(String eventType, String eventName, Bundle values) {
    delegate.putValue(eventType, eventName, values);
  }

  /**
   * The list is not copied, so any change a caller makes to it reaches the delegate's list if the
   * two are the same object.
   */
  @Override public final List listEntries(String eventType, String eventName) {
    return delegate.listEntries(eventType, eventName);
  }
  
  @Override public final int countFor(String eventType) {
    return delegate.countFor(eventType);
  }
  
  @Override public final void clearFor(String eventType) {
    delegate.clearFor(eventType);
  }
  
  /**
   * The argument name differs from the other removal methods, but it is passed on exactly as
   * given.
   */
  @Override public final void removeFor(String packageName) {
    delegate.removeFor(packageName);
  }
  
  @Override public final String getAppId() {
    return delegate.getAppId();
  }
  
  @Override public final String getOrigin() {
    return delegate.getOrigin();
  }
  
  @Override public final String getName() {
    return delegate.getName();
  }
  
  @Override public final String getValue() {
    return delegate.getValue();
  }
  
  /**
   * Returns the delegate's long value unchanged, with no conversion of units.
   */
  @Override public final long getTimestamp() {
    return delegate.getTimestamp();
  }
  
  @Override public final void setDefaults(Bundle defaults) {
    delegate.setDefaults(defaults);
  }
}
