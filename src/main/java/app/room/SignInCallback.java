/*
 * Carries a Google sign-in through two stages for a ChannelListFragment. As an activity-result
 * callback, it turns the returned Google account's ID token into a Firebase credential and starts
 * signInWithCredential. It registers a fresh instance of itself as the completion listener for
 * that call. onComplete then handles the Firebase outcome by attaching a CheckListener to the
 * user's node under "Users". Outcomes are reported to the user with Toasts.
 */
package app.room;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import app.database.DatabaseReference;
import app.database.DatabaseProvider;
import app.handlers.CheckListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;


public final class SignInCallback implements OnCompleteListener, ActivityResultCallback {
    public final ChannelListFragment signInFragment;

    public SignInCallback(ChannelListFragment fragment) {
        this.signInFragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult result2 = (ActivityResult) result;
        int code = result2.getResultCode();
        ChannelListFragment fragment = this.signInFragment;
        // A result that is not RESULT_OK, or that arrives without data, is treated as a cancel and
        // falls through to the toast below.
        if (code == Activity.RESULT_OK && result2.getData() != null) {
            Intent data = result2.getData();
            Task<GoogleSignInAccount> intentTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a sign-in failure as ApiException, and its status code is
                // shown in the toast.
                GoogleSignInAccount account = intentTask.getResult(ApiException.class);
                String token = account.getIdToken();
                AuthCredential credential = GoogleAuthProvider.getCredential(token, null);
                // Passing the activity scopes the listener to it, so Play services drops the
                // callback once the activity stops.
                fragment.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(fragment.requireActivity(), new SignInCallback(fragment));
                return;
            } catch (ApiException ex) {
                Toast.makeText(fragment.getContext(), "Google Sign-In failed: " + ex.getStatusCode(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(fragment.getContext(), "Login dibatalkan", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Task task) {
        boolean success = task.isSuccessful();
        ChannelListFragment fragment = this.signInFragment;
        if (success) {
            FirebaseUser user = fragment.firebaseAuth.getCurrentUser();
            // A successful task with no current user does nothing and shows no toast.
            if (user != null) {
                DatabaseReference usersRef = DatabaseProvider.getInstance().getReference("Users");
                String uid = user.getUid();
                DatabaseReference userRef = usersRef.child(uid);
                // The listener is given the fragment, the user's node, the user and mode 11; the
                // success toast is shown right after it is registered.
                userRef.addListener(new CheckListener(fragment, userRef, user, 11));
                Toast.makeText(fragment.getContext(), "Login Berhasil: " + user.getDisplayName(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Exception ex = task.getException();
        Toast.makeText(fragment.getContext(), "Auth failed: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
