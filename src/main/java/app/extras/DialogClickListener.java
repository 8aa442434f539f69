/*
 * Dispatches a dialog button click to one of nine actions chosen by mode, casting target to the
 * type that mode expects. The actions are: dismiss, disconnect and go to login, create a channel,
 * remove a channel, clear a user's comment, submit an access token, load public servers for the
 * current country, reload public servers, and pass a key choice on to
 * KeySelectPreferenceDialogFragment.
 */
package app.extras;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Locale;

import app.servername.AccessTokenInput;
import app.serverlist.PublicServerLoader;
import app.serverlist.ServerHolder;
import app.room.ChannelEditDialogFragment;
import app.ui.ChannelRemoval;
import app.room.UserMenuHandler;

import se.talvitec.humla.IHumlaService;
import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.preference.KeySelectPreferenceDialogFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch and the type target is cast to; a target of the wrong type throws
     * ClassCastException on click.
     */
    public final int mode;
    public final Object target;

    /**
     * Takes target before mode, unlike the field order.
     */
    public DialogClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                BackPressHandler handler = (BackPressHandler) target;
                MumlaActivity activity = handler.activity;
                // Disconnects before opening login; the activity's service is expected to be
                // non-null here.
                activity.service.disconnect();
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                // NEW_TASK with CLEAR_TOP, together with finish(), keeps this activity from
                // staying behind the login screen.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(loginIntent);
                activity.finish();
                break;
            case 2:
                ChannelEditDialogFragment fragment = (ChannelEditDialogFragment) target;
                // Only the "adding" case acts here; when editing, this button does nothing.
                if (fragment.getArguments().getBoolean("adding")) {
                    IHumlaService service = ((MumlaActivity) fragment.serviceProvider).service;
                    // The channel is created only while connected; otherwise the click is ignored.
                    // An empty or non-numeric position counts as 0.
                    if (service != null && service.isConnected()) {
                        int position = 0;
                        try {
                            position = Integer.parseInt(fragment.positionView.getText().toString());
                        } catch (NumberFormatException ignored) {
                        }
                        ((MumlaActivity) fragment.serviceProvider).service.HumlaSession().createChannel(fragment.getArguments().getInt("parent"), fragment.nameView.getText().toString(), fragment.descriptionView.getText().toString(), position, fragment.temporaryCheckBox.isChecked());
                    }
                }
                break;
            case 3:
                ChannelRemoval removal = (ChannelRemoval) target;
                IHumlaService service2 = removal.service;
                // When not connected, the removal is skipped silently.
                if (service2.isConnected()) {
                    service2.HumlaSession().removeChannel(removal.item.getId());
                }
                break;
            case 4:
                UserMenuHandler menu = (UserMenuHandler) target;
                // An empty string clears the comment of the user with this session.
                menu.service.setUserComment(menu.user.getSession(), "");
                break;
            case 5:
                AccessTokenInput holder = (AccessTokenInput) target;
                // The text is passed untrimmed.
                holder.submit(((MumlaActivity) holder.activity).service, holder.inputField.getText().toString());
                break;
            case 6:
                ServerHolder serverHolder = (ServerHolder) target;
                serverHolder.getClass();
                // The default locale's country, such as "ID", is sent as the only argument.
                new PublicServerLoader(serverHolder).execute(new String[]{Locale.getDefault().getCountry()});
                break;
            case 7:
                PublicServerLoader loader = (PublicServerLoader) target;
                // Loads again with no arguments through a new loader that shares the old one's
                // server holder.
                new PublicServerLoader(loader.serverHolder).execute(new String[0]);
                break;
            default:
                // Covers every mode other than 0 to 7, and passes the dialog and the chosen index
                // on unchanged.
                KeySelectPreferenceDialogFragment.onKeyChosen((KeySelectPreferenceDialogFragment) target, dialog, which);
                break;
        }
    }

    /**
     * ctx is ignored, and mode 0 makes clicks only dismiss the dialog, so logs are stored but
     * never read by onClick.
     */
    public DialogClickListener(Context ctx, ArrayList logs) {
        this.mode = 0;
        this.target = logs;
    }
}
