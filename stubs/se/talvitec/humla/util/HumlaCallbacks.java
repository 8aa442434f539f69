// Stand-in for Humla's HumlaCallbacks (hands every voice client event to all registered observers).
package se.talvitec.humla.util;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;

public class HumlaCallbacks implements IHumlaObserver {
    private final List<IHumlaObserver> mObservers = new CopyOnWriteArrayList<>();

    public void registerObserver(IHumlaObserver observer) {
        if (!mObservers.contains(observer)) mObservers.add(observer);
    }

    public void unregisterObserver(IHumlaObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void onConnected() {
        for (IHumlaObserver o : mObservers) o.onConnected();
    }

    @Override
    public void onConnecting() {
        for (IHumlaObserver o : mObservers) o.onConnecting();
    }

    @Override
    public void onDisconnected(HumlaException e) {
        for (IHumlaObserver o : mObservers) o.onDisconnected(e);
    }

    @Override
    public void onPermissionDenied(String reason) {
        for (IHumlaObserver o : mObservers) o.onPermissionDenied(reason);
    }

    @Override
    public void onTLSHandshakeFailed(X509Certificate[] chain) {
        for (IHumlaObserver o : mObservers) o.onTLSHandshakeFailed(chain);
    }

    @Override
    public void onChannelAdded(IChannel channel) {
        for (IHumlaObserver o : mObservers) o.onChannelAdded(channel);
    }

    @Override
    public void onChannelPermissionsUpdated(IChannel channel) {
        for (IHumlaObserver o : mObservers) o.onChannelPermissionsUpdated(channel);
    }

    @Override
    public void onChannelRemoved(IChannel channel) {
        for (IHumlaObserver o : mObservers) o.onChannelRemoved(channel);
    }

    @Override
    public void onChannelStateUpdated(IChannel channel) {
        for (IHumlaObserver o : mObservers) o.onChannelStateUpdated(channel);
    }

    @Override
    public void onMessageLogged(IMessage message) {
        for (IHumlaObserver o : mObservers) o.onMessageLogged(message);
    }

    @Override
    public void onUserConnected(IUser user) {
        for (IHumlaObserver o : mObservers) o.onUserConnected(user);
    }

    @Override
    public void onUserJoinedChannel(IUser user, IChannel newChannel, IChannel oldChannel) {
        for (IHumlaObserver o : mObservers) o.onUserJoinedChannel(user, newChannel, oldChannel);
    }

    @Override
    public void onUserRemoved(IUser user, String reason) {
        for (IHumlaObserver o : mObservers) o.onUserRemoved(user, reason);
    }

    @Override
    public void onUserStateUpdated(IUser user) {
        for (IHumlaObserver o : mObservers) o.onUserStateUpdated(user);
    }

    @Override
    public void onUserTalkStateUpdated(IUser user) {
        for (IHumlaObserver o : mObservers) o.onUserTalkStateUpdated(user);
    }

    @Override
    public void onVoiceTargetChanged(VoiceTargetMode mode) {
        for (IHumlaObserver o : mObservers) o.onVoiceTargetChanged(mode);
    }

    @Override
    public void onLogInfo(String message) {
        for (IHumlaObserver o : mObservers) o.onLogInfo(message);
    }

    @Override
    public void onLogWarning(String message) {
        for (IHumlaObserver o : mObservers) o.onLogWarning(message);
    }

    @Override
    public void onLogError(String message) {
        for (IHumlaObserver o : mObservers) o.onLogError(message);
    }
}
