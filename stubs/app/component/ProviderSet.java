// Stand-in for firebase-components' package-private LazySet: resolved values, or providers queued until resolved.
package app.component;

import com.google.firebase.inject.Provider;
import java.util.Set;

public class ProviderSet {
    public Set values;
    public Set<Provider> providers;
}
