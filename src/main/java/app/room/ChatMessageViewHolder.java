/*
 * Holds the three text views of one chat row, looked up once at construction so an adapter can
 * fill them on bind without repeated findViewById calls.
 */
package app.room;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

public final class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView userNameView;
    public final TextView messageView;
    public final TextView timeView;

    public ChatMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        this.userNameView = itemView.findViewById(R.id.chat_user_name);
        this.messageView = itemView.findViewById(R.id.chat_message_text);
        this.timeView = itemView.findViewById(R.id.chat_time_text);
    }
}
