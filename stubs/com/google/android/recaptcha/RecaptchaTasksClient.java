// Stand-in for reCAPTCHA Enterprise's RecaptchaTasksClient (not served): no token is produced.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RecaptchaTasksClient {
    public Task executeTask(RecaptchaAction action) {
        return Tasks.forException(new UnsupportedOperationException("reCAPTCHA is not available"));
    }
}
