// Stand-in for Firebase Auth's internal ID-token change event.
package tokens;

public class TokenEvent {
}
