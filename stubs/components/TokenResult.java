// Stand-in for App Check's token result: the token and the error, if any.
package components;

public class TokenResult {
    public String token;
    public Exception error;
}
