/*
 * Lists channels as rooms in a dialog. Each row, reused or newly inflated, shows the channel's
 * upper-cased name, its user count and a tinted icon.
 */
package app.room;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sahabatnusantara.app.R;

import java.util.List;

import se.talvitec.humla.model.IChannel;

public final class RoomAdapter extends ArrayAdapter<IChannel> {
   @Override
   public final View getView(final int position, View view, final ViewGroup parent) {
      // Recycled rows are reused; only a null view inflates item_dialog_room, without attaching it
      // to the parent.
      if (view == null) {
         LayoutInflater inflater = LayoutInflater.from(this.getContext());
         view = inflater.inflate(R.layout.item_dialog_room, parent, false);
      }

      final IChannel channel = this.getItem(position);
      final TextView txtRoomName = view.findViewById(R.id.txt_room_name);
      final TextView txtUserCount = view.findViewById(R.id.txt_room_user_count);
      final ImageView imgRoomIcon = view.findViewById(R.id.img_room_icon);
      // For a null item, the row is returned with whatever text it held from earlier use.
      if (channel == null) return view;
      txtRoomName.setText(channel.getName().toUpperCase());
      int userCount = channel.getUsers().size();
      // The count comes from the size of the channel's user list, so 3 users shows "3 USER"; there
      // is no plural form.
      txtUserCount.setText(userCount + " USER");
      if (imgRoomIcon != null) {
         // SRC_IN replaces the icon's colours with this ARGB colour while keeping the icon's own
         // alpha shape.
         imgRoomIcon.setColorFilter(-16711800, PorterDuff.Mode.SRC_IN);
      }

      return view;
   }

   public RoomAdapter(final Context context, final int resource, final List<IChannel> list) {
      super(context, resource, list);
   }
}
