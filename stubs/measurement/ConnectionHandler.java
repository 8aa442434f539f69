// Stand-in for the measurement service connection handler: its client.
package measurement;

public class ConnectionHandler {
    public ServiceClient client;
}
