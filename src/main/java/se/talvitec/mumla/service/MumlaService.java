package se.talvitec.mumla.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import se.talvitec.humla.HumlaService;
import se.talvitec.humla.model.IUser;

/**
 * The app's voice service: Humla's client service, started by ConnectIntentTask with the connect
 * intent and bound by MumlaActivity through MumlaBinder. Adds the push-to-talk key (hold, or toggle
 * when only key-up arrives) and the self mute/deafen toggles of the user menu.
 */
public class MumlaService extends HumlaService implements IMumlaService {
    private final MumlaBinder mBinder = new MumlaBinder();
    /**
     * true from onTalkKeyDown until the next onTalkKeyUp; a key-up without it means toggle mode.
     */
    private boolean mTalkKeyDown;
    private boolean mSuppressNotifications;
    private boolean mErrorShown;

    public class MumlaBinder extends Binder {
        public IMumlaService getService() {
            return MumlaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Set while the main activity is bound and shows the chat itself. */
    @Override
    public void setSuppressNotifications(boolean suppress) {
        mSuppressNotifications = suppress;
    }

    /** This service posts no chat notifications, so there are none to clear. */
    @Override
    public void clearChatNotifications() {
    }

    /** The activity has shown the connection error dialog. */
    @Override
    public void markErrorShown() {
        mErrorShown = true;
    }

    @Override
    public void onTalkKeyDown() {
        mTalkKeyDown = true;
        // While disconnected the press is only recorded.
        if (isConnected()) setTalkingState(true);
    }

    @Override
    public void onTalkKeyUp() {
        // Held key: down then up gives false, so talking stops. Key-up alone: not talking gives
        // true, talking gives false.
        if (isConnected()) setTalkingState(!mTalkKeyDown && !isTalking());
        // Cleared after use so the next lone key-up toggles again.
        mTalkKeyDown = false;
    }

    public void onMuteToggled() {
        IUser self = getSessionUser();
        // Before the session user is known, the toggles do nothing.
        if (self == null) return;
        boolean mute = !self.isSelfMuted();
        // Unmuting also undeafens: a deafened user cannot speak.
        setSelfMuteDeafState(mute, mute && self.isSelfDeafened());
    }

    public void onDeafenToggled() {
        IUser self = getSessionUser();
        if (self == null) return;
        boolean deaf = !self.isSelfDeafened();
        // Deafening also mutes, and undeafening also unmutes.
        setSelfMuteDeafState(deaf, deaf);
    }
}
