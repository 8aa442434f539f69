/*
 * Builds a single shared Api descriptor, named "WorkAccount.API", once when the class is loaded.
 */
package app.account;

import app.client.ResultFactory;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzal;

public abstract class WorkAccountApi {
  public static final Api API;

  static {
    // A fresh ClientKey is created here and then passed with the factory into the Api constructor.
    Api.ClientKey clientKey = new Api.ClientKey();
    ResultFactory resultFactory = new ResultFactory(6);
    API = new Api("WorkAccount.API", resultFactory, clientKey);
    new zzal();
  }
}
