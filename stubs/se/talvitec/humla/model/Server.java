// Stand-in for Humla's Server (a voice server to connect to: host, port, credentials; passed in Intents).
package se.talvitec.humla.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Server implements Parcelable {
    private long mId;
    private String mName;
    private String mHost;
    private int mPort;
    private String mUsername;
    private String mPassword;

    public Server(long id, String name, String host, int port, String username, String password) {
        mId = id;
        mName = name;
        mHost = host;
        mPort = port;
        mUsername = username;
        mPassword = password;
    }

    protected Server(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString());
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /** Saved servers have a database id; a server made up on the spot has -1. */
    public boolean isSaved() {
        return mId >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mId);
        out.writeString(mName);
        out.writeString(mHost);
        out.writeInt(mPort);
        out.writeString(mUsername);
        out.writeString(mPassword);
    }

    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };
}
