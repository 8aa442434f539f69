/*
 * Binds received chat messages to RecyclerView rows, each showing the sender, the plain text and
 * the time of receipt. The adapter only reads its public messages list and has no method that
 * changes it, so code that adds to the list must also call the notify methods.
 */
package app.room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import se.talvitec.humla.model.IMessage;

public final class ChatAdapter extends RecyclerView.Adapter<ChatMessageViewHolder> {
    public final ArrayList messages = new ArrayList();
    /**
     * Time is the moment the message was received, so a rebound row keeps it.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageViewHolder holder, int position) {
        IMessage message = (IMessage) messages.get(position);

        String messageText = message.getMessage();
        try {
            // Messages may carry HTML, and Jsoup reduces the body to its visible text, so
            // "<b>hi</b> there" shows as "hi there". If parsing throws, the raw string is shown
            // unchanged.
            Document parsedMessage = Jsoup.parseBodyFragment(messageText);
            messageText = parsedMessage.text().trim();
        } catch (Exception ignored) {}

        String actorName = message.getActorName();
        if (actorName == null || actorName.isEmpty()) {
            // A null or empty actor name is replaced by this fixed label.
            actorName = "System";
        }
        holder.userNameView.setText(actorName);
        holder.messageView.setText(messageText);
        holder.timeView.setText(timeFormat.format(new Date(message.getReceivedTime())));
    }

    @NonNull
    @Override
    public ChatMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without being attached to the parent, leaving RecyclerView to add
        // them.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_chat_item_modern, parent, false);
        return new ChatMessageViewHolder(convertView);
    }
}
