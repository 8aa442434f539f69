// Stand-in for Humla's HumlaObserver (an IHumlaObserver doing nothing; observers override what they need).
package se.talvitec.humla.util;

import java.security.cert.X509Certificate;

import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;

public class HumlaObserver implements IHumlaObserver {
    @Override
    public void onConnected() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected(HumlaException e) {
    }

    @Override
    public void onPermissionDenied(String reason) {
    }

    @Override
    public void onTLSHandshakeFailed(X509Certificate[] chain) {
    }

    @Override
    public void onChannelAdded(IChannel channel) {
    }

    @Override
    public void onChannelPermissionsUpdated(IChannel channel) {
    }

    @Override
    public void onChannelRemoved(IChannel channel) {
    }

    @Override
    public void onChannelStateUpdated(IChannel channel) {
    }

    @Override
    public void onMessageLogged(IMessage message) {
    }

    @Override
    public void onUserConnected(IUser user) {
    }

    @Override
    public void onUserJoinedChannel(IUser user, IChannel newChannel, IChannel oldChannel) {
    }

    @Override
    public void onUserRemoved(IUser user, String reason) {
    }

    @Override
    public void onUserStateUpdated(IUser user) {
    }

    @Override
    public void onUserTalkStateUpdated(IUser user) {
    }

    @Override
    public void onVoiceTargetChanged(VoiceTargetMode mode) {
    }

    @Override
    public void onLogInfo(String message) {
    }

    @Override
    public void onLogWarning(String message) {
    }

    @Override
    public void onLogError(String message) {
    }
}
