/*
 * Decodes incoming parcels by transaction code and calls the matching AccountCallbacks method,
 * leaving subclasses to implement setAccount and setConsent.
 */
package app.account;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.internal.auth.zzb;
import com.google.android.gms.internal.auth.zzc;

public abstract class AccountServiceStub extends zzb implements AccountCallbacks {
  @Override
  public final boolean zza(int code, Parcel parcel, Parcel parcel2, int flags) {
    // Code 1 carries an Account read with Account.CREATOR, and code 2 carries an int flag.
    if (code == 1) {
      Account account =
          (Account) zzc.zza(parcel, Account.CREATOR);
      zzc.zzb(parcel);
      setAccount(account);
    } else {
      // Any code other than 1 or 2 is left unhandled by returning false, and no callback runs.
      if (code != 2) return false;
      // Any nonzero int becomes true, so 0 gives false while 1 or -1 give true.
      boolean consent =
          parcel.readInt() != 0;
      zzc.zzb(parcel);
      setConsent(consent);
    }
    // Reached only after one of the two callbacks has run, so true means the code was handled.
    return true;
  }

  public AccountServiceStub(String name) {
    super(name);
  }
}
