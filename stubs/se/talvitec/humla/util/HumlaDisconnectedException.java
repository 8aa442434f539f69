// Stand-in for Humla's HumlaDisconnectedException (the session is asked for while not connected).
package se.talvitec.humla.util;

public class HumlaDisconnectedException extends RuntimeException {
    public HumlaDisconnectedException() {
        super("Not connected to a server");
    }
}
