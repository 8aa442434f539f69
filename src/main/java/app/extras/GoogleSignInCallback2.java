package app.extras;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.auth.AuthUser;
import app.auth.GoogleAuthCredential;
import app.authdata.UserRecord;
import app.database.DatabaseReference;
import app.database.DatabaseProvider;
import app.dispatch.MultiFunctionHandler;
import app.signin.GoogleSignIn;

import se.talvitec.mumla.app.MumlaActivity;

/**
 * Receives the Google sign-in activity result, then handles completion of the auth call that
 * follows it.
 */
public final class GoogleSignInCallback2 implements
        ActivityResultCallback,
        OnCompleteListener {
    
    public final MumlaActivity activity;
    
    public GoogleSignInCallback2(MumlaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object resultObj) {
        ActivityResult result = (ActivityResult) resultObj;
        // A cancelled sign-in or one with no data does nothing and shows no message.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Task task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            try {
                // getResult throws j_2 when sign-in failed, which is caught below and shown as a
                // toast.
                GoogleSignInAccount account = (GoogleSignInAccount) task.getResult(j_2.class);
                String idToken = account.c;
                GoogleAuthCredential credential = new GoogleAuthCredential(idToken, null);
                // A new instance is the completion listener; tying it to the activity drops the
                // callback if the activity stops.
                activity.firebaseAuth.d(credential).addOnCompleteListener(activity, new GoogleSignInCallback2(activity));
            } catch (j_2 e) {
                Toast.makeText(activity, "Google Sign-In failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            // firebaseAuth.f holds the current user after a successful sign-in; null skips the
            // profile work.
            AuthUser user = activity.firebaseAuth.f;
            if (user != null) {
                DatabaseProvider db = DatabaseProvider.getInstance();
                DatabaseReference ref = db.getReference("Users").child(((UserRecord) user).profile.uid);
                // Reads Users/<uid>; how handler mode 17 uses that snapshot is decided there.
                ref.addListener(
                        new MultiFunctionHandler(17, ref, user)
                );
                Toast.makeText(activity, "Login Berhasil: " + ((UserRecord) user).profile.displayName, Toast.LENGTH_SHORT).show();
                // The account UI is refreshed only when the account dialog is showing.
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
