/*
 * Abstract account service base that extends zzb and fixes its constructor argument to null for
 * all subclasses.
 */
package app.account;

import com.google.android.gms.internal.auth.zzb;

public abstract class AccountServiceBase extends zzb implements AccountService {

  /**
   * Assigned zero in the static block below and never changed afterwards.
   */
  public static final int DATA_LOADING_LOGGER_IDENTIFIER;

  static {
    DATA_LOADING_LOGGER_IDENTIFIER = 0;
  }

  protected AccountServiceBase() {
    super(null);
  }

}
