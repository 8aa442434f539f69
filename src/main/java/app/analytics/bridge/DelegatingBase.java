/*
 * Abstract base with no members that ForwardingService extends to implement EventDelegate.
 */
package app.analytics.bridge;

import app.parcel.EventDelegate;

public abstract class DelegatingBase implements EventDelegate {
}
