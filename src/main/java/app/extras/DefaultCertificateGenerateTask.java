/*
 * Generates a certificate through the base task and, once it completes with a non-null result,
 * stores that result's id as the certificate id in the activity settings.
 */
package app.extras;

import android.content.Context;

import app.data.CertificateResult;

import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.preference.MumlaCertificateGenerateTask;

public final class DefaultCertificateGenerateTask extends MumlaCertificateGenerateTask {
    public final MumlaActivity activity;

    public DefaultCertificateGenerateTask(MumlaActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onPostExecute(CertificateResult result) {
        // Base handling runs first; a null result leaves the setting unchanged.
        super.onPostExecute(result);
        if (result != null) {
            activity.settings.setCertificateId(result.id);
        }
    }
}
