package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.exceptions.GetCredentialException
import java.util.concurrent.Executor

/**
 * No-op default implementations of the [CredentialProvider] calls. Only the
 * required arguments are checked for null.
 */
abstract class CredentialProviderDefaults {

    companion object {

        /**
         * Does nothing with its arguments: the callback is never invoked, so a caller waiting on
         * it gets neither a result nor an error.
         */
        @JvmStatic
        fun onGetCredential(
            provider: CredentialProvider?,
            request: GetCredentialRequest,
            cancellationSignal: CancellationSignal?,
            executor: Executor,
            callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
        ) {
        }

        /**
         * Same as the first onGetCredential but for a prepared request handle; no work is done
         * and the callback is never invoked.
         */
        @JvmStatic
        fun onGetCredential(
            provider: CredentialProvider?,
            context: Context,
            pendingGetCredentialHandle: PrepareGetCredentialResponse.PendingGetCredentialHandle,
            cancellationSignal: CancellationSignal?,
            executor: Executor,
            callback: CredentialManagerCallback<
                GetCredentialResponse, GetCredentialException>
        ) {
        }
    }
}
