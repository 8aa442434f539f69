/*
 * Wraps an AsyncTask with a progress dialog: onPreExecute shows it with the subclass's message
 * before the background work starts, and onPostExecute closes it. Subclasses that override
 * onPostExecute need to call super so the dialog goes away.
 */
package app.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.extras.CancelDialogListener;

/**
 * Background task that shows a progress dialog while it runs; cancelling the dialog cancels the
 * task.
 */
public abstract class ProgressTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    public final Context context;
    public ProgressDialog progressDialog;

    public ProgressTask(Context context) {
        this.context = context;
    }

    public abstract String getProgressMessage();

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getProgressMessage());
        progressDialog.setIndeterminate(true);
        // Cancelable lets the back button close the dialog, which fires the cancel listener set
        // next.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelDialogListener(this, 1));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
