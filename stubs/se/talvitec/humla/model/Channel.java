// Stand-in for Humla's Channel (the client's model of a voice server channel; kept by HumlaService).
package se.talvitec.humla.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Channel implements IChannel {
    private final int mId;
    private String mName;
    private String mDescription;
    private int mPosition;
    private boolean mTemporary;
    private int mPermissions;
    private Channel mParent;
    private final List<Channel> mSubchannels = new ArrayList<>();
    private final List<User> mUsers = new ArrayList<>();

    public Channel(int id) {
        mId = id;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean isTemporary() {
        return mTemporary;
    }

    public void setTemporary(boolean temporary) {
        mTemporary = temporary;
    }

    @Override
    public int getPermissions() {
        return mPermissions;
    }

    public void setPermissions(int permissions) {
        mPermissions = permissions;
    }

    public Channel getParent() {
        return mParent;
    }

    /** Moves this channel under the given parent (null for the root), keeping siblings in position/name order. */
    public void setParent(Channel parent) {
        if (mParent != null) mParent.mSubchannels.remove(this);
        mParent = parent;
        if (parent != null) {
            parent.mSubchannels.add(this);
            Collections.sort(parent.mSubchannels, (a, b) -> a.mPosition != b.mPosition
                    ? Integer.compare(a.mPosition, b.mPosition) : String.valueOf(a.mName).compareTo(String.valueOf(b.mName)));
        }
    }

    @Override
    public List<Channel> getSubchannels() {
        return mSubchannels;
    }

    @Override
    public List<User> getUsers() {
        return mUsers;
    }

    @Override
    public int getSubchannelUserCount() {
        int count = mUsers.size();
        for (Channel c : mSubchannels) count += c.getSubchannelUserCount();
        return count;
    }
}
