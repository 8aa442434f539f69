package m6;

import se.talvitec.humla.model.Server;

/**
 * An entry of the public server list: a server not saved locally, with its country code.
 */
public class PublicServer extends Server {
    public final String countryCode;

    public PublicServer(String name, String host, int port, String countryCode) {
        // Id -1 is used for a server that is not saved locally. Username and password start empty.
        super(-1, name, host, port, "", "");
        this.countryCode = countryCode;
    }
}
