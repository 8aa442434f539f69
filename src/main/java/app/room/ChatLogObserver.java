/*
 * Turns Humla log callbacks into entries in a ChatController's message list. Info, warning and
 * error strings become InfoMessage entries of the matching type. Logged chat messages become
 * TextMessage entries unless their text, stripped of HTML, begins with one of three control
 * prefixes. When the session's own user changes channel while connected, the controller's pinned
 * state may be reset.
 */
package app.room;

import org.jsoup.Jsoup;

import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.util.HumlaObserver;
import se.talvitec.mumla.service.IChatMessage;

public final class ChatLogObserver extends HumlaObserver {
    /**
     * Every callback writes to this controller, which also supplies the service used to find the
     * session user.
     */
    public final ChatController chat;

    public ChatLogObserver(ChatController chat) {
        this.chat = chat;
    }

    @Override public final void onLogInfo(String message) {
        IChatMessage.InfoMessage info = new IChatMessage.InfoMessage(IChatMessage.InfoMessage.Type.INFO, message);
        chat.addMessage(info);
    }

    @Override public final void onLogWarning(String message) {
        IChatMessage.InfoMessage info = new IChatMessage.InfoMessage(IChatMessage.InfoMessage.Type.WARNING, message);
        chat.addMessage(info);
    }

    @Override public final void onLogError(String message) {
        IChatMessage.InfoMessage info = new IChatMessage.InfoMessage(IChatMessage.InfoMessage.Type.ERROR, message);
        chat.addMessage(info);
    }

    @Override public final void onMessageLogged(IMessage message) {
        String txt = message.getMessage();
        try {
            // Control messages are not shown in the chat log
            String clean = Jsoup.parseBodyFragment(txt).text().trim();
            // Matching uses the HTML-stripped, trimmed text, so "<b> [COLEK] hi</b>" becomes
            // "[COLEK] hi" and is dropped. If parsing throws, the exception is swallowed and the
            // message is logged as usual.
            if (clean.startsWith("[COLEK]") || clean.startsWith("[GIFT_ANIM]") || clean.startsWith("[SAWERAN:")) {
                return;
            }
        } catch (Exception ignored) {}

        IChatMessage.TextMessage msg = new IChatMessage.TextMessage(message);
        chat.addMessage(msg);
    }

    @Override
    public final void onUserJoinedChannel(IUser user, IChannel newChannel, IChannel oldChannel) {
        ChatController chatController = this.chat;
        IHumlaService service = chatController.getService();
        if (service != null && service.isConnected()) {
            IHumlaSession session = service.HumlaSession();
            // Only moves by the local session user matter; channel joins by other users are
            // ignored.
            if (user != null && session.getSessionUser() != null && user.equals(session.getSessionUser())) {
                if (((PinnableFragment) chatController.fragment).pinned == null) {
                    chatController.setPinned(null);
                }
            }
        }
    }
}
