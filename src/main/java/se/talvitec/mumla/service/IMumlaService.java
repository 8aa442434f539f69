package se.talvitec.mumla.service;

import se.talvitec.humla.IHumlaService;

/**
 * The app's voice service as its screens see it: the voice client plus the talk key and the
 * notification and error-dialog switches of the main activity.
 */
public interface IMumlaService extends IHumlaService {
    /**
     * true while the main activity shows the chat itself.
     */
    void setSuppressNotifications(boolean suppress);

    void clearChatNotifications();

    /**
     * Records that the connection error dialog has been shown.
     */
    void markErrorShown();

    /** Push-to-talk pressed: start talking. */
    void onTalkKeyDown();

    /** Push-to-talk released: stop talking; without a press before it (toggle mode) it toggles talking. */
    void onTalkKeyUp();
}
