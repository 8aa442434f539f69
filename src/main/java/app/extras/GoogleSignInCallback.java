/*
 * Bridges the Google sign-in screen to Firebase authentication for the login activity. The
 * activity-result path takes the account's ID token from the returned intent and turns it into a
 * Firebase credential. It then signs in, with a new instance of this class as the completion
 * listener. On success, the completion path writes the user's display name and email under
 * users/<uid> and calls onLoginSuccess. Failures and cancellations are logged and shown as long
 * toasts.
 */
package app.extras;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import app.database.DatabaseProvider;
import app.database.DatabaseReference;

import se.talvitec.mumla.app.LoginActivity;

public final class GoogleSignInCallback implements ActivityResultCallback, OnCompleteListener {
    public final LoginActivity activity;

    public GoogleSignInCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        // A non-OK result code and missing data both take the cancel branch, and the toast shows
        // the code to help tell them apart.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            LoginActivity activity = this.activity;
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            try {
                // getResult with the exception class rethrows a failed sign-in as ApiException,
                // whose status code is shown in the toast.
                String idToken = task.getResult(com.google.android.gms.common.api.ApiException.class).getIdToken();
                // No access token is passed; the ID token alone forms the Google credential.
                AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                // Passing the activity ties the listener to that activity's lifecycle.
                activity.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, new GoogleSignInCallback(activity));
            } catch (com.google.android.gms.common.api.ApiException e) {
                Log.e("LoginActivity", "Google sign in failed", e);
                Toast.makeText(activity, "Google Sign-In failed: " + e.getStatusCode(), Toast.LENGTH_LONG).show();
            }
        } else {
            Log.w("LoginActivity", "Google Sign-In canceled or failed. ResultCode: " + result.getResultCode());
            Toast.makeText(this.activity, "Google Sign-In dibatalkan (Code: " + result.getResultCode() + ")", Toast.LENGTH_LONG).show();
        }
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            LoginActivity activity = this.activity;
            FirebaseUser currentUser = activity.firebaseAuth.getCurrentUser();
            // Name and email are rewritten on every sign-in. A null user skips the write but still
            // counts as success.
            if (currentUser != null) {
                DatabaseReference userRef = DatabaseProvider.getInstance().getReference("users").child(currentUser.getUid());
                userRef.child("name").setValue(currentUser.getDisplayName());
                userRef.child("email").setValue(currentUser.getEmail());
            }
            activity.onLoginSuccess();
            return;
        }
        // A fixed text is used when the failed task carries no exception.
        String errorMessage = task.getException() != null ? task.getException().getMessage() : "Unknown error";
        Log.e("LoginActivity", "Firebase Auth Failed", task.getException());
        Toast.makeText(this.activity, "Authentication Failed: " + errorMessage, Toast.LENGTH_LONG).show();
    }
}
