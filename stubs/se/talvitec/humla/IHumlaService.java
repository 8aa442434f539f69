// Stand-in for Humla's IHumlaService (the voice client service as the app sees it).
package se.talvitec.humla;

import se.talvitec.humla.model.Server;
import se.talvitec.humla.util.HumlaDisconnectedException;
import se.talvitec.humla.util.IHumlaObserver;

public interface IHumlaService {
    /** True once the server has synchronised the session (onConnected) until the connection ends. */
    boolean isConnected();
    /** The connected session; throws HumlaDisconnectedException when not connected. */
    IHumlaSession HumlaSession() throws HumlaDisconnectedException;
    void registerObserver(IHumlaObserver observer);
    void unregisterObserver(IHumlaObserver observer);
    Server getTargetServer();
    void disconnect();
}
