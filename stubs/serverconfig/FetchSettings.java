// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the minimum fetch interval.
package serverconfig;

public class FetchSettings {
    public long fetchInterval;
}
