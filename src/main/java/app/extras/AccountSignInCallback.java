/*
 * Handles the two asynchronous steps of Google account sign-in for a MumlaActivity.
 * onActivityResult turns the returned sign-in intent into a Firebase credential and starts a
 * Firebase sign-in. onComplete reacts when that sign-in finishes, through a fresh instance bound
 * to the same activity, so both steps read and write the activity's firebaseAuth, accountDialog
 * and account UI. A successful sign-in with a current user attaches a handler to the user's
 * Users/<uid> database node, shows a toast with the display name and closes the account dialog if
 * it is still open.
 */
package app.extras;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import app.database.DatabaseReference;
import app.database.DatabaseProvider;
import app.dispatch.MultiFunctionHandler;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import se.talvitec.mumla.app.MumlaActivity;

public final class AccountSignInCallback implements
        ActivityResultCallback,
        OnCompleteListener {
    
    public final MumlaActivity activity;
    
    public AccountSignInCallback(MumlaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object resultObj) {
        ActivityResult result = (ActivityResult) resultObj;
        // Cancelled results and results without an intent fall through silently; only RESULT_OK
        // with data goes on to read the account.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            try {
                // getResult throws ApiException when sign-in failed, which is caught below and shown as a
                // toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                // The Google ID token alone makes the credential; the access-token argument is
                // null.
                AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                // Registering with the activity ties the completion listener to the activity's
                // lifecycle, so onComplete runs on the main thread while the activity is active.
                activity.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, new AccountSignInCallback(activity));
            } catch (ApiException e) {
                Toast.makeText(activity, "Google Sign-In failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            // firebaseAuth.getCurrentUser() holds the current user after a successful sign-in; null skips the
            // profile work.
            FirebaseUser user = activity.firebaseAuth.getCurrentUser();
            if (user != null) {
                DatabaseReference ref = DatabaseProvider.getInstance().getReference("Users").child(user.getUid());
                ref.addListener(
                        new MultiFunctionHandler(17, ref, user)
                );
                Toast.makeText(activity, "Login Berhasil: " + user.getDisplayName(), Toast.LENGTH_SHORT).show();
                // The dialog is dismissed and the account UI refreshed only if the dialog is still
                // on screen; otherwise only the toast shows.
                if (activity.accountDialog != null && activity.accountDialog.isShowing()) {
                    activity.accountDialog.dismiss();
                    activity.refreshAccountUi();
                }
            }
        } else {
            Toast.makeText(activity, "Auth failed", Toast.LENGTH_SHORT).show();
        }
    }
}
