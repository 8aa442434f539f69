// Stand-in for Humla's User (the client's model of a connected user; kept by HumlaService).
package se.talvitec.humla.model;

import com.google.protobuf.ByteString;

public class User implements IUser {
    private final int mSession;
    private String mName;
    private int mUserId = -1;
    private String mComment;
    private byte[] mCommentHash;
    private byte[] mTexture;
    private byte[] mTextureHash;
    private String mHash;
    private Channel mChannel;
    private TalkState mTalkState = TalkState.PASSIVE;
    private boolean mMuted, mDeafened, mSuppressed, mSelfMuted, mSelfDeafened, mPrioritySpeaker;
    private boolean mLocalMuted, mLocalIgnored;

    public User(int session, String name) {
        mSession = session;
        mName = name;
    }

    @Override
    public int getSession() {
        return mSession;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    @Override
    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    @Override
    public byte[] getCommentHash() {
        return mCommentHash;
    }

    public void setCommentHash(ByteString hash) {
        mCommentHash = hash.toByteArray();
    }

    @Override
    public byte[] getTexture() {
        return mTexture;
    }

    public void setTexture(ByteString texture) {
        mTexture = texture.toByteArray();
    }

    public void setTextureHash(ByteString hash) {
        mTextureHash = hash.toByteArray();
    }

    @Override
    public String getHash() {
        return mHash;
    }

    public void setHash(String hash) {
        mHash = hash;
    }

    @Override
    public Channel getChannel() {
        return mChannel;
    }

    /** Moves the user into the channel's user list (out of the previous one); null takes it out. */
    public void setChannel(Channel channel) {
        if (mChannel != null) mChannel.getUsers().remove(this);
        mChannel = channel;
        if (channel != null) channel.getUsers().add(this);
    }

    @Override
    public TalkState getTalkState() {
        return mTalkState;
    }

    public void setTalkState(TalkState talkState) {
        mTalkState = talkState;
    }

    @Override
    public boolean isMuted() {
        return mMuted;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    @Override
    public boolean isDeafened() {
        return mDeafened;
    }

    public void setDeafened(boolean deafened) {
        mDeafened = deafened;
    }

    @Override
    public boolean isSuppressed() {
        return mSuppressed;
    }

    public void setSuppressed(boolean suppressed) {
        mSuppressed = suppressed;
    }

    @Override
    public boolean isSelfMuted() {
        return mSelfMuted;
    }

    public void setSelfMuted(boolean selfMuted) {
        mSelfMuted = selfMuted;
    }

    @Override
    public boolean isSelfDeafened() {
        return mSelfDeafened;
    }

    public void setSelfDeafened(boolean selfDeafened) {
        mSelfDeafened = selfDeafened;
    }

    @Override
    public boolean isPrioritySpeaker() {
        return mPrioritySpeaker;
    }

    public void setPrioritySpeaker(boolean prioritySpeaker) {
        mPrioritySpeaker = prioritySpeaker;
    }

    @Override
    public boolean isLocalMuted() {
        return mLocalMuted;
    }

    @Override
    public void setLocalMuted(boolean localMuted) {
        mLocalMuted = localMuted;
    }

    @Override
    public boolean isLocalIgnored() {
        return mLocalIgnored;
    }

    @Override
    public void setLocalIgnored(boolean localIgnored) {
        mLocalIgnored = localIgnored;
    }
}
