// Stand-in for Humla's HumlaService: a Mumble control-protocol client (TLS, framed protobuf) as an Android Service; audio is talk state only.
package se.talvitec.humla;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import se.talvitec.humla.model.Channel;
import se.talvitec.humla.model.Message;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.model.TalkState;
import se.talvitec.humla.model.User;
import se.talvitec.humla.model.WhisperTargetChannel;
import se.talvitec.humla.protobuf.Mumble;
import se.talvitec.humla.util.HumlaCallbacks;
import se.talvitec.humla.util.HumlaDisconnectedException;
import se.talvitec.humla.util.HumlaException;
import se.talvitec.humla.util.IHumlaObserver;
import se.talvitec.humla.util.VoiceTargetMode;

public class HumlaService extends Service implements IHumlaService, IHumlaSession {
    public static final String ACTION_CONNECT = "se.talvitec.humla.CONNECT";

    public enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, CONNECTION_LOST
    }

    /** Protocol version announced: 1.3.4. */
    private static final int PROTOCOL_VERSION = (1 << 16) | (3 << 8) | 4;
    private static final int VERSION = 0, AUTHENTICATE = 2, PING = 3, REJECT = 4, SERVER_SYNC = 5, CHANNEL_REMOVE = 6,
            CHANNEL_STATE = 7, USER_REMOVE = 8, USER_STATE = 9, TEXT_MESSAGE = 11, PERMISSION_DENIED = 12,
            VOICE_TARGET = 19, PERMISSION_QUERY = 20, REQUEST_BLOB = 23, SERVER_CONFIG = 24;
    private static final int PING_SECONDS = 10;

    private final HumlaCallbacks mCallbacks = new HumlaCallbacks();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Channel> mChannels = new HashMap<>();
    private final Map<Integer, User> mUsers = new HashMap<>();
    private final boolean[] mWhisperTargets = new boolean[31];

    private volatile int mGeneration;
    private volatile ConnectionState mState = ConnectionState.DISCONNECTED;
    private HumlaException mConnectionError;
    private ScheduledExecutorService mSender;
    private volatile Socket mSocket;
    private volatile DataOutputStream mOut;
    private volatile long mTcpLatency;

    private Server mServer;
    private String mClientName;
    private ArrayList<String> mTokens;
    private byte[] mCertificate;
    private String mTrustStore, mTrustStorePassword, mTrustStoreFormat;
    private boolean mAutoReconnect;
    private int mAutoReconnectDelay;
    private List<Integer> mLocalMutes, mLocalIgnores;

    private int mSession = -1;
    private int mPermissions;
    private Mumble.ServerConfig mServerSettings = Mumble.ServerConfig.getDefaultInstance();
    private byte mVoiceTargetId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CONNECT.equals(intent.getAction())) {
            mServer = intent.getParcelableExtra("server");
            mClientName = intent.getStringExtra("client_name");
            mTokens = intent.getStringArrayListExtra("access_tokens");
            mCertificate = intent.getByteArrayExtra("certificate");
            mTrustStore = intent.getStringExtra("trust_store");
            mTrustStorePassword = intent.getStringExtra("trust_store_password");
            mTrustStoreFormat = intent.getStringExtra("trust_store_format");
            mAutoReconnect = intent.getBooleanExtra("auto_reconnect", false);
            mAutoReconnectDelay = intent.getIntExtra("auto_reconnect_delay", 10000);
            mLocalMutes = intent.getIntegerArrayListExtra("local_mute_history");
            mLocalIgnores = intent.getIntegerArrayListExtra("local_ignore_history");
            if (mState == ConnectionState.CONNECTING || mState == ConnectionState.CONNECTED) end(null);
            connect();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding to this stub yields no interface, unlike Humla's HumlaService,
        // which hands its binder to bound clients.
        return null;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    public ConnectionState getConnectionState() {
        return mState;
    }

    /** Why the last connection ended; null after a clean disconnect. */
    public HumlaException getConnectionError() {
        return mConnectionError;
    }

    // Connection: a reader thread per connection; model changes and callbacks run on the main thread.

    private void connect() {
        final int generation = ++mGeneration;
        mChannels.clear();
        mUsers.clear();
        mSession = -1;
        mPermissions = 0;
        mVoiceTargetId = 0;
        mState = ConnectionState.CONNECTING;
        mSender = Executors.newSingleThreadScheduledExecutor();
        mCallbacks.onConnecting();
        final Server server = mServer;
        final ScheduledExecutorService sender = mSender;
        new Thread(() -> run(generation, server, sender), "HumlaConnection").start();
    }

    private void run(int generation, Server server, ScheduledExecutorService sender) {
        final X509Certificate[][] untrusted = new X509Certificate[1][];
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers(), new TrustManager[] { trustManager(untrusted) }, null);
            Socket plain = new Socket();
            plain.connect(new InetSocketAddress(server.getHost(), server.getPort()), 10000);
            SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain, server.getHost(), server.getPort(), true);
            mSocket = socket;
            socket.startHandshake();
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            if (generation != mGeneration) {
                socket.close();
                return;
            }
            mOut = out;
            write(out, VERSION, Mumble.Version.newBuilder().setVersion(PROTOCOL_VERSION)
                    .setRelease(mClientName != null ? mClientName : "Humla").setOs("Android")
                    .setOsVersion(String.valueOf(Build.VERSION.RELEASE)).build().toByteArray());
            Mumble.Authenticate.Builder auth = Mumble.Authenticate.newBuilder().setUsername(server.getUsername()).setOpus(true);
            if (server.getPassword() != null) auth.setPassword(server.getPassword());
            if (mTokens != null) auth.addAllTokens(mTokens);
            write(out, AUTHENTICATE, auth.build().toByteArray());
            sender.scheduleAtFixedRate(() -> send(PING, Mumble.Ping.newBuilder()
                    .setTimestamp(System.nanoTime() / 1000).build()), 0, PING_SECONDS, TimeUnit.SECONDS);

            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                final int type = in.readUnsignedShort();
                final byte[] data = new byte[in.readInt()];
                in.readFully(data);
                mHandler.post(() -> {
                    if (generation != mGeneration) return;
                    try {
                        handle(type, data);
                    } catch (IOException e) {
                        mCallbacks.onLogWarning("Unreadable message " + type + ": " + e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            mHandler.post(() -> {
                if (generation == mGeneration) connectionFailed(e, untrusted[0]);
            });
        }
    }

    private KeyManager[] keyManagers() throws Exception {
        if (mCertificate == null) return null;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(mCertificate), new char[0]);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, new char[0]);
        return factory.getKeyManagers();
    }

    /** Trusts what the system trusts or what the app's trust store holds; remembers an untrusted chain. */
    private X509TrustManager trustManager(final X509Certificate[][] untrusted) throws Exception {
        final List<X509TrustManager> managers = new ArrayList<>();
        managers.add(systemTrust(null));
        if (mTrustStore != null) {
            KeyStore store = KeyStore.getInstance(mTrustStoreFormat);
            try (InputStream in = new FileInputStream(mTrustStore)) {
                store.load(in, mTrustStorePassword != null ? mTrustStorePassword.toCharArray() : new char[0]);
            }
            managers.add(systemTrust(store));
        }
        return new X509TrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                for (X509TrustManager manager : managers) {
                    try {
                        manager.checkServerTrusted(chain, authType);
                        return;
                    } catch (CertificateException ignored) {
                    }
                }
                untrusted[0] = chain;
                throw new CertificateException("Server certificate not trusted");
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("Not a server");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    private static X509TrustManager systemTrust(KeyStore store) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
        }
        throw new IllegalStateException("No X509TrustManager");
    }

    private static void write(DataOutputStream out, int type, byte[] data) throws IOException {
        synchronized (out) {
            out.writeShort(type);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    private void send(final int type, MessageLite message) {
        final DataOutputStream out = mOut;
        final ScheduledExecutorService sender = mSender;
        if (out == null || sender == null || sender.isShutdown()) return;
        final byte[] data = message.toByteArray();
        sender.execute(() -> {
            try {
                write(out, type, data);
            } catch (IOException ignored) {
                // The reader thread sees the broken connection and reports it.
            }
        });
    }

    private void connectionFailed(Exception e, X509Certificate[] untrusted) {
        if (untrusted != null) mCallbacks.onTLSHandshakeFailed(untrusted);
        boolean reconnect = mAutoReconnect && untrusted == null && mState == ConnectionState.CONNECTED;
        // A failed or dropped connection is lost; an untrusted certificate only has its own dialog.
        end(new HumlaException(e, HumlaException.HumlaDisconnectReason.CONNECTION_ERROR),
                untrusted == null ? ConnectionState.CONNECTION_LOST : ConnectionState.DISCONNECTED);
        if (reconnect) {
            final int generation = mGeneration;
            mHandler.postDelayed(() -> {
                if (generation == mGeneration && mState == ConnectionState.CONNECTION_LOST) connect();
            }, mAutoReconnectDelay);
        }
    }

    /** Ends the current connection and tells the observers (error null: a clean disconnect; else lost, no reconnect). */
    private void end(HumlaException error) {
        end(error, error != null ? ConnectionState.CONNECTION_LOST : ConnectionState.DISCONNECTED);
    }

    private void end(HumlaException error, ConnectionState state) {
        mGeneration++;
        mState = state;
        mConnectionError = error;
        mSession = -1;
        final Socket socket = mSocket;
        mSocket = null;
        mOut = null;
        // Messages already queued are written first; the ping task ends with the shutdown.
        if (!mSender.isShutdown()) {
            mSender.execute(() -> {
                try {
                    if (socket != null) socket.close();
                } catch (IOException ignored) {
                }
            });
            mSender.shutdown();
        }
        mCallbacks.onDisconnected(error);
    }

    private void handle(int type, byte[] data) throws IOException {
        switch (type) {
            case REJECT:
                end(new HumlaException(Mumble.Reject.parseFrom(data)));
                break;
            case SERVER_SYNC: {
                Mumble.ServerSync sync = Mumble.ServerSync.parseFrom(data);
                mSession = sync.getSession();
                mPermissions = (int) sync.getPermissions();
                if (mChannels.get(0) != null) mChannels.get(0).setPermissions(mPermissions);
                mState = ConnectionState.CONNECTED;
                mCallbacks.onConnected();
                if (sync.hasWelcomeText()) mCallbacks.onLogInfo(sync.getWelcomeText());
                break;
            }
            case SERVER_CONFIG:
                mServerSettings = Mumble.ServerConfig.parseFrom(data);
                break;
            case PING:
                mTcpLatency = System.nanoTime() / 1000 - Mumble.Ping.parseFrom(data).getTimestamp();
                break;
            case CHANNEL_STATE:
                channelState(Mumble.ChannelState.parseFrom(data));
                break;
            case CHANNEL_REMOVE: {
                Channel channel = mChannels.remove(Mumble.ChannelRemove.parseFrom(data).getChannelId());
                if (channel != null) {
                    channel.setParent(null);
                    mCallbacks.onChannelRemoved(channel);
                }
                break;
            }
            case USER_STATE:
                userState(Mumble.UserState.parseFrom(data));
                break;
            case USER_REMOVE: {
                Mumble.UserRemove remove = Mumble.UserRemove.parseFrom(data);
                if (remove.getSession() == mSession) {
                    end(new HumlaException(remove));
                    break;
                }
                User user = mUsers.remove(remove.getSession());
                if (user != null) {
                    user.setChannel(null);
                    mCallbacks.onUserRemoved(user, remove.getReason());
                }
                break;
            }
            case TEXT_MESSAGE: {
                Mumble.TextMessage text = Mumble.TextMessage.parseFrom(data);
                User actor = mUsers.get(text.getActor());
                if (actor != null && actor.isLocalIgnored()) break;
                mCallbacks.onMessageLogged(new Message(text.getActor(), actor != null ? actor.getName() : "Server", text.getMessage()));
                break;
            }
            case PERMISSION_DENIED: {
                String reason = Mumble.PermissionDenied.parseFrom(data).getReason();
                mCallbacks.onPermissionDenied(reason.isEmpty() ? "Permission denied" : reason);
                break;
            }
            case PERMISSION_QUERY: {
                Mumble.PermissionQuery query = Mumble.PermissionQuery.parseFrom(data);
                if (query.getFlush()) {
                    for (Channel channel : mChannels.values()) channel.setPermissions(0);
                }
                Channel channel = mChannels.get(query.getChannelId());
                if (channel != null && query.hasPermissions()) {
                    channel.setPermissions(query.getPermissions());
                    if (channel.getId() == 0) mPermissions = query.getPermissions();
                    mCallbacks.onChannelPermissionsUpdated(channel);
                }
                break;
            }
            default:
                // Version, CryptSetup, CodecVersion, SuggestConfig ...: nothing to keep without voice.
        }
    }

    private void channelState(Mumble.ChannelState state) {
        Channel channel = mChannels.get(state.getChannelId());
        boolean added = channel == null;
        if (added) {
            channel = new Channel(state.getChannelId());
            mChannels.put(channel.getId(), channel);
        }
        if (state.hasName()) channel.setName(state.getName());
        if (state.hasDescription()) channel.setDescription(state.getDescription());
        if (state.hasPosition()) channel.setPosition(state.getPosition());
        if (state.hasTemporary()) channel.setTemporary(state.getTemporary());
        if (state.hasParent() || state.hasPosition() || state.hasName()) {
            Channel parent = state.hasParent() ? mChannels.get(state.getParent()) : channel.getParent();
            if (parent != null) channel.setParent(parent);
        }
        if (added) mCallbacks.onChannelAdded(channel);
        else mCallbacks.onChannelStateUpdated(channel);
    }

    private void userState(Mumble.UserState state) {
        User user = mUsers.get(state.getSession());
        boolean connected = user == null;
        if (connected) {
            user = new User(state.getSession(), state.getName());
            mUsers.put(user.getSession(), user);
        }
        if (state.hasName()) user.setName(state.getName());
        if (state.hasUserId()) user.setUserId(state.getUserId());
        if (state.hasHash()) user.setHash(state.getHash());
        if (state.hasMute()) user.setMuted(state.getMute());
        if (state.hasDeaf()) user.setDeafened(state.getDeaf());
        if (state.hasSuppress()) user.setSuppressed(state.getSuppress());
        if (state.hasSelfMute()) user.setSelfMuted(state.getSelfMute());
        if (state.hasSelfDeaf()) user.setSelfDeafened(state.getSelfDeaf());
        if (state.hasPrioritySpeaker()) user.setPrioritySpeaker(state.getPrioritySpeaker());
        if (state.hasComment()) user.setComment(state.getComment());
        if (state.hasCommentHash()) user.setCommentHash(state.getCommentHash());
        if (state.hasTexture()) user.setTexture(state.getTexture());
        if (state.hasTextureHash()) user.setTextureHash(state.getTextureHash());
        // Comments and textures of 128 bytes or more come as hashes only: fetch them.
        Mumble.RequestBlob.Builder blob = Mumble.RequestBlob.newBuilder();
        if (state.hasCommentHash() && !state.hasComment()) blob.addSessionComment(user.getSession());
        if (state.hasTextureHash() && !state.hasTexture()) blob.addSessionTexture(user.getSession());
        if (blob.getSessionCommentCount() + blob.getSessionTextureCount() > 0) send(REQUEST_BLOB, blob.build());
        if (connected) {
            user.setLocalMuted(mLocalMutes != null && mLocalMutes.contains(user.getUserId()));
            user.setLocalIgnored(mLocalIgnores != null && mLocalIgnores.contains(user.getUserId()));
        }
        Channel oldChannel = user.getChannel();
        Channel newChannel = state.hasChannelId() || connected ? mChannels.get(state.getChannelId()) : oldChannel;
        if (newChannel != oldChannel) user.setChannel(newChannel);

        if (connected) mCallbacks.onUserConnected(user);
        if (newChannel != oldChannel) mCallbacks.onUserJoinedChannel(user, newChannel, oldChannel);
        else mCallbacks.onUserStateUpdated(user);
    }

    // IHumlaService

    @Override
    public boolean isConnected() {
        return mState == ConnectionState.CONNECTED;
    }

    @Override
    public IHumlaSession HumlaSession() {
        if (!isConnected()) throw new HumlaDisconnectedException();
        return this;
    }

    @Override
    public void registerObserver(IHumlaObserver observer) {
        mCallbacks.registerObserver(observer);
    }

    @Override
    public void unregisterObserver(IHumlaObserver observer) {
        mCallbacks.unregisterObserver(observer);
    }

    @Override
    public Server getTargetServer() {
        return mServer;
    }

    @Override
    public void disconnect() {
        if (mState != ConnectionState.DISCONNECTED) end(null);
    }

    // IHumlaSession

    @Override
    public Channel getRootChannel() {
        return mChannels.get(0);
    }

    @Override
    public Channel getSessionChannel() {
        User user = getSessionUser();
        return user != null ? user.getChannel() : null;
    }

    @Override
    public User getSessionUser() {
        return mUsers.get(mSession);
    }

    @Override
    public int getSessionId() {
        if (mSession < 0) throw new IllegalStateException("Session not synchronised");
        return mSession;
    }

    @Override
    public Channel getChannel(int id) {
        return mChannels.get(id);
    }

    @Override
    public void joinChannel(int channelId) {
        moveUserToChannel(mSession, channelId);
    }

    @Override
    public void requestPermissions(int channelId) {
        send(PERMISSION_QUERY, Mumble.PermissionQuery.newBuilder().setChannelId(channelId).build());
    }

    @Override
    public void setUserComment(int session, String comment) {
        send(USER_STATE, Mumble.UserState.newBuilder().setSession(session).setComment(comment).build());
    }

    @Override
    public Message sendChannelTextMessage(int channelId, String message, boolean tree) {
        Mumble.TextMessage.Builder text = Mumble.TextMessage.newBuilder().setMessage(message);
        if (tree) text.addTreeId(channelId);
        else text.addChannelId(channelId);
        send(TEXT_MESSAGE, text.build());
        return ownMessage(message);
    }

    @Override
    public Message sendUserTextMessage(int session, String message) {
        send(TEXT_MESSAGE, Mumble.TextMessage.newBuilder().addSession(session).setMessage(message).build());
        return ownMessage(message);
    }

    private Message ownMessage(String message) {
        User self = getSessionUser();
        return new Message(mSession, self != null ? self.getName() : null, message);
    }

    @Override
    public void registerUser(int session) {
        send(USER_STATE, Mumble.UserState.newBuilder().setSession(session).setUserId(0).build());
    }

    @Override
    public int getPermissions() {
        return mPermissions;
    }

    @Override
    public void createChannel(int parent, String name, String description, int position, boolean temporary) {
        send(CHANNEL_STATE, Mumble.ChannelState.newBuilder().setParent(parent).setName(name)
                .setDescription(description).setPosition(position).setTemporary(temporary).build());
    }

    @Override
    public void removeChannel(int channelId) {
        send(CHANNEL_REMOVE, Mumble.ChannelRemove.newBuilder().setChannelId(channelId).build());
    }

    @Override
    public VoiceTargetMode getVoiceTargetMode() {
        return mVoiceTargetId > 0 ? VoiceTargetMode.WHISPER : VoiceTargetMode.VOICE;
    }

    @Override
    public byte getVoiceTargetId() {
        return mVoiceTargetId;
    }

    @Override
    public void setVoiceTargetId(byte id) {
        VoiceTargetMode before = getVoiceTargetMode();
        mVoiceTargetId = id;
        if (getVoiceTargetMode() != before) mCallbacks.onVoiceTargetChanged(getVoiceTargetMode());
    }

    @Override
    public byte registerWhisperTarget(WhisperTargetChannel target) {
        for (byte id = 1; id < mWhisperTargets.length; id++) {
            if (mWhisperTargets[id]) continue;
            mWhisperTargets[id] = true;
            Mumble.VoiceTarget.Target.Builder channel = Mumble.VoiceTarget.Target.newBuilder()
                    .setChannelId(target.getChannel().getId()).setLinks(target.isIncludeLinked())
                    .setChildren(target.isIncludeSubchannels());
            if (target.getGroup() != null) channel.setGroup(target.getGroup());
            send(VOICE_TARGET, Mumble.VoiceTarget.newBuilder().setId(id).addTargets(channel).build());
            return id;
        }
        return -1;
    }

    @Override
    public void unregisterWhisperTarget(byte id) {
        if (id <= 0 || id >= mWhisperTargets.length) return;
        mWhisperTargets[id] = false;
        send(VOICE_TARGET, Mumble.VoiceTarget.newBuilder().setId(id).build());
    }

    @Override
    public Mumble.ServerConfig getServerSettings() {
        return mServerSettings;
    }

    @Override
    public void setSelfTexture(byte[] texture) {
        send(USER_STATE, Mumble.UserState.newBuilder().setSession(mSession).setTexture(ByteString.copyFrom(texture)).build());
    }

    /** Audio stand-in: talking only sets the own user's talk state; no voice is captured or sent. */
    @Override
    public boolean isTalking() {
        User self = getSessionUser();
        return self != null && self.getTalkState() != TalkState.PASSIVE;
    }

    @Override
    public void setTalkingState(boolean talking) {
        User self = getSessionUser();
        if (self == null) return;
        self.setTalkState(!talking ? TalkState.PASSIVE : mVoiceTargetId > 0 ? TalkState.WHISPERING : TalkState.TALKING);
        mCallbacks.onUserTalkStateUpdated(self);
    }

    /** No UDP voice channel: always 0, callers then show the TCP latency. */
    @Override
    public long getUDPLatency() {
        return 0;
    }

    @Override
    public long getTCPLatency() {
        return mTcpLatency;
    }

    @Override
    public void setSelfMuteDeafState(boolean mute, boolean deaf) {
        send(USER_STATE, Mumble.UserState.newBuilder().setSession(mSession).setSelfMute(mute).setSelfDeaf(deaf).build());
    }

    @Override
    public void setMuteDeafState(int session, boolean mute, boolean deaf) {
        send(USER_STATE, Mumble.UserState.newBuilder().setSession(session).setMute(mute).setDeaf(deaf).build());
    }

    @Override
    public void setPrioritySpeaker(int session, boolean priority) {
        send(USER_STATE, Mumble.UserState.newBuilder().setSession(session).setPrioritySpeaker(priority).build());
    }

    @Override
    public void moveUserToChannel(int session, int channelId) {
        send(USER_STATE, Mumble.UserState.newBuilder().setSession(session).setChannelId(channelId).build());
    }

    @Override
    public void kickBanUser(int session, String reason, boolean ban) {
        send(USER_REMOVE, Mumble.UserRemove.newBuilder().setSession(session).setReason(reason).setBan(ban).build());
    }
}
