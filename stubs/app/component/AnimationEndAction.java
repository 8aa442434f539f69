// Stand-in for firebase-components' package-private OptionalProvider: provider set once, pending handler.
package app.component;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public class AnimationEndAction {
    public static final Provider EMPTY_PROVIDER = () -> null;

    public Provider provider = EMPTY_PROVIDER;
    public Deferred.DeferredHandler handler;
}
