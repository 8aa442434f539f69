/*
 * Marker interface that combines IInterface with the account service type, implemented by both
 * AccountServiceBase and AccountServiceProxy.
 */
package app.account;

import android.os.IInterface;

public interface AccountService extends IInterface {
}
