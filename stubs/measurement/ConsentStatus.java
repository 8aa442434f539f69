// Stand-in for the measurement SDK's consent status values.
package measurement;

public enum ConsentStatus {
    UNINITIALIZED,
    DENIED,
    GRANTED
}
