package app.servers;

/**
 * Host of the server edit dialog: the activity that connects to, adds or updates the server the
 * dialog produces.
 */
public interface ServerEditListener {
}
