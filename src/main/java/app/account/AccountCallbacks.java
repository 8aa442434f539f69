/*
 * Declares the two callbacks, one for an account and one for a consent flag, that
 * AccountServiceStub invokes when it decodes an incoming parcel.
 */
package app.account;

import android.accounts.Account;
import android.os.IInterface;

public interface AccountCallbacks extends IInterface {

  void setAccount(Account account);

  void setConsent(boolean consent);
}
