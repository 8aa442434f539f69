package app.ui;

/**
 * Marks the activity that holds the bound service (MumlaActivity); room fragments and the channel
 * edit dialog cast their host to it and read the service from the activity.
 */
public interface HumlaServiceProvider {
}
