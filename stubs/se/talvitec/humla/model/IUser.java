// Stand-in for Humla's IUser (a user connected to the voice server as the client knows it).
package se.talvitec.humla.model;

public interface IUser {
    int getSession();
    String getName();
    String getComment();
    byte[] getCommentHash();
    byte[] getTexture();
    String getHash();
    /** Registered user id, -1 when not registered. */
    int getUserId();
    IChannel getChannel();
    TalkState getTalkState();
    boolean isMuted();
    boolean isDeafened();
    boolean isSuppressed();
    boolean isSelfMuted();
    boolean isSelfDeafened();
    boolean isPrioritySpeaker();
    boolean isLocalMuted();
    boolean isLocalIgnored();
    void setLocalMuted(boolean localMuted);
    void setLocalIgnored(boolean localIgnored);
}
