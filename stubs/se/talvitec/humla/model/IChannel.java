// Stand-in for Humla's IChannel (a channel of the voice server as the client knows it).
package se.talvitec.humla.model;

import java.util.List;

public interface IChannel {
    int getId();
    String getName();
    List<? extends IChannel> getSubchannels();
    List<? extends IUser> getUsers();
    /** Users in this channel and all its subchannels. */
    int getSubchannelUserCount();
    /** Permission bits of the own user in this channel; 0 until queried. */
    int getPermissions();
}
