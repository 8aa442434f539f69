// Stand-in for Humla's IHumlaSession (a synchronised connection to a voice server: model and actions).
package se.talvitec.humla;

import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Message;
import se.talvitec.humla.model.WhisperTargetChannel;
import se.talvitec.humla.protobuf.Mumble;
import se.talvitec.humla.util.VoiceTargetMode;

public interface IHumlaSession {
    IChannel getRootChannel();
    IChannel getSessionChannel();
    IUser getSessionUser();
    /** Throws IllegalStateException before the server sync. */
    int getSessionId();
    IChannel getChannel(int id);
    void joinChannel(int channelId);
    void requestPermissions(int channelId);
    void setUserComment(int session, String comment);
    Message sendChannelTextMessage(int channelId, String message, boolean tree);
    Message sendUserTextMessage(int session, String message);
    void registerUser(int session);
    /** Permissions of the own user on the server (root channel). */
    int getPermissions();
    void createChannel(int parent, String name, String description, int position, boolean temporary);
    void removeChannel(int channelId);
    VoiceTargetMode getVoiceTargetMode();
    byte getVoiceTargetId();
    void setVoiceTargetId(byte id);
    /** Returns the new voice target id (1-30), or -1 when all are taken. */
    byte registerWhisperTarget(WhisperTargetChannel target);
    void unregisterWhisperTarget(byte id);
    Mumble.ServerConfig getServerSettings();
    void setSelfTexture(byte[] texture);
    boolean isTalking();
    void setTalkingState(boolean talking);
    long getUDPLatency();
    long getTCPLatency();
    void setSelfMuteDeafState(boolean mute, boolean deaf);
    void setMuteDeafState(int session, boolean mute, boolean deaf);
    void setPrioritySpeaker(int session, boolean priority);
    void moveUserToChannel(int session, int channelId);
    void kickBanUser(int session, String reason, boolean ban);
}
