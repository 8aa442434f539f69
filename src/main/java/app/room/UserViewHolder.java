/*
 * Holds the views of one room user card so that binding avoids repeated lookups. Each field is
 * looked up once by id in the constructor. findViewById yields null for an id the inflated layout
 * lacks, which is why UserListAdapter checks many of these fields for null before use.
 */
package app.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

public final class UserViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final View avatarContainer;
    public final View cardStatusIcon;
    public final View constraintLayout;
    public final TextView nameView;
    /**
     * Kept as a plain View; UserListAdapter toggles its visibility and starts or stops its
     * background when that background is an AnimationDrawable.
     */
    public final View speakGlow;
    public final TextView commentView;
    public final TextView addressView;
    public final ImageView statusIcon;
    public final TextView customIdView;
    public final TextView levelView;
    public final TextView fireView;
    public final TextView diamondsView;
    /**
     * Cast to TextView in the constructor, though UserListAdapter only ever hides it.
     */
    public final TextView loveView;

    public UserViewHolder(@NonNull View itemView) {
        super(itemView);
        this.speakGlow = itemView.findViewById(R.id.view_speak_glow);
        this.avatar = (ImageView) itemView.findViewById(R.id.img_user_avatar);
        this.statusIcon = (ImageView) itemView.findViewById(R.id.img_user_status_icon);
        this.cardStatusIcon = itemView.findViewById(R.id.card_user_status_icon);
        this.nameView = (TextView) itemView.findViewById(R.id.txt_user_name);
        this.customIdView = (TextView) itemView.findViewById(R.id.txt_user_custom_id);
        this.commentView = (TextView) itemView.findViewById(R.id.txt_user_comment);
        this.addressView = (TextView) itemView.findViewById(R.id.txt_user_address);
        this.constraintLayout = itemView.findViewById(R.id.card_user_constraint_layout);
        this.avatarContainer = itemView.findViewById(R.id.card_avatar_container);
        this.diamondsView = (TextView) itemView.findViewById(R.id.txt_user_room_diamonds);
        this.fireView = (TextView) itemView.findViewById(R.id.txt_user_room_fire);
        this.loveView = (TextView) itemView.findViewById(R.id.txt_user_room_love);
        this.levelView = (TextView) itemView.findViewById(R.id.txt_user_level);
    }
}
