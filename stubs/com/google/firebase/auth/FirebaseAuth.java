// Stand-in for Firebase Auth's FirebaseAuth (sign-in service): signs in with a Google credential, keeps the user in memory until signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import auth.ListenerEntry;

import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;
    /** Token listener lists of the auth token refresher (library code only; nothing registers). */
    public final CopyOnWriteArrayList<ListenerEntry> c = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<Object> b_2 = new CopyOnWriteArrayList<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Every app gets this one instance, unlike Firebase Auth, which keeps one per FirebaseApp.
     */
    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /** The access token of the current user; the stand-in has none to refresh. */
    public Task<Object> a(boolean forceRefresh) {
        return Tasks.forResult(null);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The user comes from the claims of the credential's Google ID token; a token that is no JWT fails the Task. */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            currentUser = new FirebaseUser(credential.idToken);
            return Tasks.forResult(currentUser);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        currentUser = null;
    }
}
