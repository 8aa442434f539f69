// Stand-in for firebase-common's FirebaseApp as App Check's debug provider uses it (renamed members): context and storage key.
package app.firebase;

import android.content.Context;

public class AppInstance {
    public Context context;
    public String storageKey;

    public void ensureValid() {
    }

    public String getStorageKey() {
        return storageKey;
    }
}
