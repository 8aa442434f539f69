// Stand-in for play-services-auth's WorkAccount client builder (merged, kind 6): builds no client.
package app.client;

import com.google.android.gms.common.api.Api;

public final class ResultFactory extends Api.AbstractClientBuilder {
    public final int kind;

    public ResultFactory(int kind) {
        this.kind = kind;
    }
}
