/*
 * Keeps the chat log and sends typed text to the current target. Messages are appended to messages
 * and shown through listAdapter, which renders each row with describe. onClick sends the input
 * text and then empties the field. sendMessage resolves the target at send time. A user gets a
 * private message, and otherwise the text goes to the pinned channel or the session's current
 * channel.
 */
package app.room;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.extras.FieldTextWatcher;
import app.ui.HtmlImageGetter;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.service.IChatMessage;
import settings.AppSettings;

/**
 * Chat page logic: the message log, the input with its send button, and the target the text goes
 * to (a pinned user or channel, else the own channel).
 */
public final class ChatController implements View.OnClickListener {
    public final ChatPageFragment page;
    /** The channel screen hosting the chat page. */
    public final SelectionModel fragment;
    public final ArrayList<IChatMessage> messages = new ArrayList<>();
    public final ArrayAdapter<IChatMessage> listAdapter;
    public final TextView messageInput;
    public final View sendButton;
    public final TextView targetView;
    public final HtmlImageGetter imageGetter = new HtmlImageGetter();
    /**
     * The target is null, an IUser or an IChannel. setPinned and sendMessage treat any other type
     * like null.
     */
    public Object target;

    public ChatController(ChatPageFragment page, SelectionModel fragment, TextView messageInput, View sendButton, TextView targetView) {
        this.page = page;
        this.fragment = fragment;
        this.messageInput = messageInput;
        this.sendButton = sendButton;
        this.targetView = targetView;
        // The image getter is set up before the adapter can render any row.
        imageGetter.context = page.requireContext();
        imageGetter.cache = new HashMap<>();
        imageGetter.settings = new AppSettings(imageGetter.context);
        listAdapter = new ArrayAdapter<IChatMessage>(page.requireContext(), android.R.layout.simple_list_item_1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The default toString text is replaced with the rendered message.
                view.setText(describe(getItem(position), imageGetter));
                return view;
            }
        };
        // The send button starts disabled, and a FieldTextWatcher is attached to the input.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        messageInput.addTextChangedListener(new FieldTextWatcher(this, 1));
    }

    public final IHumlaService getService() {
        return page.getMumlaService();
    }

    public final void addMessage(IChatMessage message) {
        messages.add(message);
        listAdapter.notifyDataSetChanged();
    }

    /** Sets the chat target; null goes back to the own channel. */
    public final void setPinned(Object target) {
        this.target = target;
        if (target instanceof IUser) {
            targetView.setText("Ke: " + ((IUser) target).getName());
        } else if (target instanceof IChannel) {
            targetView.setText("Ke channel: " + ((IChannel) target).getName());
        } else {
            targetView.setText("Ke channel sendiri");
        }
    }

    public final void sendMessage(String text) {
        IHumlaService service = getService();
        // When not connected, nothing is sent and nothing is added to the log.
        if (service == null || !service.isConnected()) return;
        IHumlaSession session = service.HumlaSession();
        IMessage sent;
        if (target instanceof IUser) {
            sent = session.sendUserTextMessage(((IUser) target).getSession(), text);
        } else {
            // With no pinned channel, the session's current channel is looked up at each send, so
            // the target follows channel moves.
            IChannel channel = target instanceof IChannel ? (IChannel) target : session.getSessionChannel();
            sent = session.sendChannelTextMessage(channel.getId(), text, false);
        }
        // The server does not echo the own message: it joins the log here.
        addMessage(new IChatMessage.TextMessage(sent));
    }

    @Override
    public final void onClick(View v) {
        sendMessage(messageInput.getText().toString());
        messageInput.setText("");
    }

    /** "name: text" for a text message (its markup shown, pictures through the image getter), the bare line for a log message. */
    static CharSequence describe(IChatMessage message, Html.ImageGetter images) {
        // Every message that is not a TextMessage is taken as an InfoMessage.
        if (message instanceof IChatMessage.TextMessage) {
            IMessage text = ((IChatMessage.TextMessage) message).getMessage();
            // For example, actor "Guest" with message "<b>hi</b>" shows as "Guest: " followed by a
            // bold "hi".
            return new SpannableStringBuilder(text.getActorName() + ": ")
                    .append(Html.fromHtml(text.getMessage(), Html.FROM_HTML_MODE_LEGACY, images, null));
        }
        return ((IChatMessage.InfoMessage) message).getMessage();
    }
}
