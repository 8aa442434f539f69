// Stand-in for Humla's WhisperTargetChannel (a channel as the target of whispered/shouted voice).
package se.talvitec.humla.model;

public class WhisperTargetChannel {
    private final IChannel mChannel;
    private final boolean mIncludeLinked;
    private final boolean mIncludeSubchannels;
    private final String mGroup;

    public WhisperTargetChannel(IChannel channel, boolean includeLinked, boolean includeSubchannels, String group) {
        mChannel = channel;
        mIncludeLinked = includeLinked;
        mIncludeSubchannels = includeSubchannels;
        mGroup = group;
    }

    public IChannel getChannel() {
        return mChannel;
    }

    public boolean isIncludeLinked() {
        return mIncludeLinked;
    }

    public boolean isIncludeSubchannels() {
        return mIncludeSubchannels;
    }

    public String getGroup() {
        return mGroup;
    }
}
