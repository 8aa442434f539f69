// Stand-in for Remote Config's FirebaseRemoteConfigClientException.
package app.support;

public class ConfigException extends Exception {
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
