/*
 * Builds the add-or-edit channel dialog. It inflates a form with name, description, position and a
 * temporary flag. When the service is connected, it presets the temporary box from the combined
 * session and parent-channel permissions. The "adding" argument picks the title and the confirm
 * label, and the confirm button hands off to a DialogClickListener in mode 2, which can read the
 * public view fields.
 */
package app.room;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sahabatnusantara.app.R;

import app.extras.DialogClickListener;
import app.ui.HumlaServiceProvider;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.mumla.app.MumlaActivity;

public class ChannelEditDialogFragment extends DialogFragment {

    public TextView nameView, descriptionView, positionView;
    public CheckBox temporaryCheckBox;
    public HumlaServiceProvider serviceProvider;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.serviceProvider = (HumlaServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HumlaServiceProvider");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the alert dialog supplies its own container through
        // setView.
        View view = inflater.inflate(R.layout.fragment_channel_edit, null, false);

        nameView = view.findViewById(R.id.channel_edit_name);
        descriptionView = view.findViewById(R.id.channel_edit_description);
        positionView = view.findViewById(R.id.channel_edit_position);
        temporaryCheckBox = view.findViewById(R.id.channel_edit_temporary);

        // With no service or no connection, the temporary box keeps its layout state and stays
        // enabled.
        IHumlaService service = ((MumlaActivity) serviceProvider).service;
        if (service != null) {
            if (service.isConnected()) {
                IHumlaSession session = ((MumlaActivity) serviceProvider).service.HumlaSession();
                IChannel parent = session.getChannel(getArguments().getInt("parent"));
                // A bitwise OR, so a bit granted either server-wide or on the parent channel
                // counts.
                int perms = session.getPermissions() | parent.getPermissions();
                // Force a temporary channel when only temporary channels may be created
                boolean isTempChan = ((perms & 0x400) > 0)
                                      && ((perms & 0x40) <= 0);
                temporaryCheckBox.setChecked(isTempChan);
                // Disabling the box locks the forced value so it cannot be unticked.
                temporaryCheckBox.setEnabled(!isTempChan);
            }
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(getArguments().getBoolean("adding") ? R.string.channel_add : R.string.channel_edit);
        builder.setView(view);
        builder.setPositiveButton(getArguments().getBoolean("adding") ? R.string.add : R.string.save, new DialogClickListener(this, 2));
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
