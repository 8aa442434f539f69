/*
 * Final account service class that hands a remote IBinder and a binder name straight to the zza
 * superclass constructor.
 */
package app.account;

import android.os.IBinder;

import com.google.android.gms.internal.auth.zza;

public final class AccountServiceProxy extends zza implements AccountService {
  public AccountServiceProxy(IBinder remote, String binderName) {
    super(remote, binderName);
  }
}
