/*
 * One dialog click listener is shared by several dialogs: kind selects the action, target is the
 * object that acts, and payload is the data the dialog was built with, each cast per case. The
 * actions are: opening a link from the login screen, disconnecting, reconnecting with a password,
 * sending a picture as an inline JPEG chat message, moving a user to a channel, saving a new story
 * into the user's comment, deleting a saved server, and selecting a certificate.
 */
package app.extras;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.LinkedList;

import app.data.CertificateInfo;
import app.profile.CommentParser;
import app.room.ChatController;
import app.room.UserMenuHandler;
import app.servers.CertificateChooser;
import app.servers.ServerManager;
import app.text.MessageFormatter;

import se.talvitec.humla.HumlaService;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;

public final class StoryEditListener implements DialogInterface.OnClickListener {

    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                // Opens the URL in a viewer and then closes the login screen.
                LoginActivity activity = (LoginActivity) target;
                String url = (String) payload;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                activity.finish();
                break;
            }
            case 1: {
                MumlaActivity activity = (MumlaActivity) target;
                Server server = (Server) payload;
                // The observer is registered before disconnect, so it is already listening when
                // the disconnect happens.
                activity.service.registerObserver(new ServerDisconnectObserver(activity, server));
                activity.service.disconnect();
                break;
            }
            case 2: {
                MumlaActivity activity = (MumlaActivity) target;
                EditText passwordField = (EditText) payload;
                Server target = activity.service.getTargetServer();
                // With no target server nothing happens; for a saved server, the new password is
                // written to the database before reconnecting.
                if (target != null) {
                    target.setPassword(passwordField.getText().toString());
                    if (target.isSaved()) {
                        activity.database.updateServer(target);
                    }
                    activity.connectToServer(target);
                }
                break;
            }
            case 3: {
                ChatController chat = (ChatController) target;
                Bitmap bitmap = (Bitmap) payload;
                // Quality starts at 97 and drops by 10 on each attempt, giving at most ten
                // attempts (97, 87, ..., 7).
                int q = 97;
                byte[] finalData = null;
                int limit = chat.getService().HumlaSession().getServerSettings().getImageMessageLength();
                // Lower the JPEG quality until the base64 form fits the server's limit
                while (true) {
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, q, bao)) {
                        byte[] data = bao.toByteArray();
                        // Estimates the base64 size as four bytes per three input bytes plus four.
                        // For example, 3000 JPEG bytes give 4004, which is rejected under a limit
                        // of 4000. A limit of 0 accepts the first successful compression.
                        if (((data.length / 3) * 4) + 4 >= limit && limit != 0) {
                            Log.d("k6.m", MessageFormatter.concat("compress(quality==", q, ") >= ", limit, " bytes"));
                        } else {
                            finalData = data;
                            break;
                        }
                    } else {
                        Log.w("k6.m", "compress failed, quality==" + q);
                    }
                    q -= 10;
                    if (q <= 0) break;
                }
                // Base64.NO_WRAP leaves the data without line breaks. The result is then
                // URL-encoded before it goes into the img tag.
                if (finalData != null) {
                    chat.sendMessage("<img src=\"data:image/jpeg;base64," +
                            URLEncoder.encode(Base64.encodeToString(finalData, Base64.NO_WRAP)) + "\"/>");
                } else {
                    Log.w("k6.m", "all compress attempts failed");
                }
                break;
            }
            case 4: {
                UserMenuHandler menu = (UserMenuHandler) target;
                LinkedList<IChannel> channels = (LinkedList<IChannel>) payload;
                // i is the clicked position and indexes the payload channel list; the user is
                // moved to that channel's id.
                int channelId = channels.get(i).getId();
                menu.service.moveUserToChannel(menu.user.getSession(), channelId);
                break;
            }
            case 5: {
                UserMenuHandler menu = (UserMenuHandler) target;
                EditText input = (EditText) payload;
                Context ctx = menu.context;
                String newStory = input.getText().toString();
                IUser user = menu.user;
                // The address, premium flag, diamonds, coins and custom id are read back from the
                // current comment, so only the story changes when the comment is rebuilt.
                String address = CommentParser.getAddress(user.getComment());
                boolean premium = CommentParser.isPremium(user.getComment());
                int crystal = CommentParser.getDiamonds(user.getComment());
                int gold = CommentParser.getCoins(user.getComment());
                String gender = CommentParser.getCustomId(user.getComment());
                String formatted = CommentParser.buildComment(address, newStory, premium, crystal, gold, gender);
                HumlaService service = menu.service;
                if (service != null) {
                    try {
                        // The new comment is sent for this session and then stored locally under
                        // saved_user_comment; if sending throws, the exception is printed and both
                        // the local save and the toast are skipped.
                        service.setUserComment(service.getSessionId(), formatted);
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                        prefs.edit().putString("saved_user_comment", formatted).apply();
                        Toast.makeText(ctx, "Story berhasil disimpan", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 6: {
                MumlaActivity context = ((ServerManager) target).owner;
                Server selectedServer = (Server) payload;
                SQLiteDatabase db = context.database.getWritableDatabase();
                // Deletes the server row, then every row in favourites, tokens, local_mute and
                // local_ignore tied to the same server id, and then drops the server from the
                // in-memory list.
                db.delete("server", "_id=?", new String[]{String.valueOf(selectedServer.getId())});
                db = context.database.getWritableDatabase();
                db.delete("favourites", "server=?", new String[]{String.valueOf(selectedServer.getId())});
                db = context.database.getWritableDatabase();
                db.delete("tokens", "server=?", new String[]{String.valueOf(selectedServer.getId())});
                db = context.database.getWritableDatabase();
                db.delete("local_mute", "server=?", new String[]{String.valueOf(selectedServer.getId())});
                db = context.database.getWritableDatabase();
                db.delete("local_ignore", "server=?", new String[]{String.valueOf(selectedServer.getId())});
                ((ServerManager) target).servers.remove(selectedServer);
                break;
            }
            default: {
                // Any kind other than 0 to 6 selects the payload certificate through the chooser's
                // parent activity.
                MumlaActivity activity = (MumlaActivity) ((CertificateChooser) target).parent.activity;
                CertificateInfo cert = (CertificateInfo) payload;
                activity.selectCertificate(cert);
                break;
            }
        }
    }

    public final Object target;
    public final Object payload;

    public StoryEditListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
