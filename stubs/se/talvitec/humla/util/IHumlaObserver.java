// Stand-in for Humla's IHumlaObserver (callbacks of the voice client, always called on the main thread).
package se.talvitec.humla.util;

import java.security.cert.X509Certificate;

import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;

public interface IHumlaObserver {
    void onConnected();
    void onConnecting();
    void onDisconnected(HumlaException e);
    void onPermissionDenied(String reason);
    void onTLSHandshakeFailed(X509Certificate[] chain);
    void onChannelAdded(IChannel channel);
    void onChannelPermissionsUpdated(IChannel channel);
    void onChannelRemoved(IChannel channel);
    void onChannelStateUpdated(IChannel channel);
    void onMessageLogged(IMessage message);
    void onUserConnected(IUser user);
    void onUserJoinedChannel(IUser user, IChannel newChannel, IChannel oldChannel);
    void onUserRemoved(IUser user, String reason);
    void onUserStateUpdated(IUser user);
    void onUserTalkStateUpdated(IUser user);
    void onVoiceTargetChanged(VoiceTargetMode mode);
    void onLogInfo(String message);
    void onLogWarning(String message);
    void onLogError(String message);
}
