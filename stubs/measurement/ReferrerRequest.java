// Stand-in for the measurement SDK's install-referrer request.
package measurement;

public class ReferrerRequest {
    public ReferrerClient client;
    public String packageName;
}
