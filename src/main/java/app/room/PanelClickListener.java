/*
 * Handles taps on the room panel's controls, choosing behaviour by the actionId fixed at
 * construction: toggling the chat overlay, sending a gift, opening the gift sheet, sending a chat
 * message, or, for any other id, a love tap. Every branch reads and changes state on the shared
 * ChannelListFragment, such as balances, counters, pending tasks and views, and reaches the voice
 * service through it. The gift branch checks, deducts and stores the balance, announces the gift
 * in the current channel, plays an animation and re-arms a delayed task. The love branch debounces
 * sends with a two-second timer.
 */
package app.room;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.social.DispatchTask;
import com.google.firebase.auth.FirebaseUser;
import app.database.DatabaseProvider;
import app.database.DatabaseReference;
import app.gift.GiftSender;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Message;
import se.talvitec.mumla.app.MumlaActivity;
import app.text.MessageFormatter;

public final class PanelClickListener implements View.OnClickListener {

    public final int actionId;
    public final ChannelListFragment fragment;

    public PanelClickListener(ChannelListFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ChannelListFragment fragment = this.fragment;

        switch (actionId) {
            case 0:
                // Case 0: if there is no overlay view, there is nothing to toggle.
                if (fragment.chatOverlay == null) return;
                // c records visibility before the toggle; the room name header is refreshed only
                // when the overlay is being opened.
                boolean c = fragment.chatOverlay.getVisibility() == View.VISIBLE;
                fragment.chatOverlay.setVisibility(c ? View.GONE : View.VISIBLE);
                if (!c) {
                    // The room name comes from the session's current channel, so it is read only
                    // through a connected service.
                    if (fragment.getMumlaService() != null && fragment.getMumlaService().isConnected()) {
                        String s = fragment.getMumlaService().HumlaSession().getSessionChannel().getName();
                        if (fragment.roomNameHeader != null) {
                            fragment.roomNameHeader.setText(s);
                            fragment.roomNameHeader.setSelected(true);
                        }
                    }
                }
                break;
            case 1:
                // Case 1 sends the selected gift; the main handler is captured here so the pending
                // task can be rescheduled at the end.
                Handler handler = this.fragment.mainHandler;
                // The checks run in order, and each failure shows a toast and returns before
                // anything is charged: no target, or a gift with both prices zero; balances not
                // yet loaded; too few koin; too few diamond; then no signed-in Firebase user.
                if (fragment.selectedUser == null ||
                        (fragment.koinPrice == 0 && fragment.diamondPrice == 0)) {
                    Toast.makeText(fragment.getActivity(),
                            "Pilih hadiah terlebih dahulu!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!fragment.dataLoaded) {
                    Toast.makeText(fragment.getActivity(),
                            "Loading koin...",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each currency is checked only when its price is positive, so a gift priced only
                // in diamond passes with zero koin.
                if (fragment.koinPrice > 0 && fragment.koinBalance < fragment.koinPrice) {
                    Toast.makeText(fragment.getActivity(),
                            "Koin tidak cukup!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fragment.diamondPrice > 0 && fragment.diamondBalance < fragment.diamondPrice) {
                    Toast.makeText(fragment.getActivity(),
                            "Diamond tidak cukup!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                FirebaseUser user = fragment.firebaseAuth.getCurrentUser();
                if (user == null) {
                    Toast.makeText(fragment.getActivity(),
                            "Anda belum login!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both balances are lowered locally, and a zero price leaves its balance
                // unchanged; with koinBalance 100 and koinPrice 30 the new balance is 70.
                fragment.koinBalance -= fragment.koinPrice;
                fragment.diamondBalance -= fragment.diamondPrice;
                DatabaseReference ref = DatabaseProvider
                        .getInstance()
                        .getReference("Users")
                        .child(user.getUid());
                // Only a currency that was actually spent is written under Users/<uid>, so the
                // other stored field is not touched.
                if (fragment.koinPrice > 0) {
                    ref.child("koin").setValue(fragment.koinBalance);
                }
                if (fragment.diamondPrice > 0) {
                    ref.child("diamond").setValue(fragment.diamondBalance);
                }
                // sawerCount counts gifts sent from this fragment and feeds both the announcement
                // text and the animation.
                fragment.sawerCount++;

                if (fragment.getMumlaService() != null && fragment.getMumlaService().isConnected()) {
                    // The announcement joins the gift name, the target's name and the count
                    // through MessageFormatter; the gift names Pukulan and Tamparan are matched
                    // case-insensitively and sent as tonjok and tampar, and other names pass
                    // through as they are.
                    String sawerMsg = MessageFormatter.appendWithSuffix(
                            MessageFormatter.concat(
                                    "[SAWERAN:",
                                    fragment.selectedGift
                                            .equalsIgnoreCase("Pukulan")
                                            ? "tonjok"
                                            : fragment.selectedGift
                                            .equalsIgnoreCase("Tamparan")
                                            ? "tampar"
                                            : fragment.selectedGift,
                                    ":",
                                    fragment.selectedUser != null
                                            ? fragment.selectedUser.getName()
                                            : "ALL",
                                    ":"
                            ),
                            "]",
                            fragment.sawerCount
                    );
                    // Any exception from the send is caught here, so the animation and the
                    // rescheduling below still run after the balance has been charged.
                    try {
                        fragment.getMumlaService().HumlaSession().sendChannelTextMessage(
                                fragment.getMumlaService().HumlaSession()
                                        .getSessionChannel().getId(), sawerMsg, false
                        );
                    } catch (Exception ignored) {
                    }
                }

                // The Singa gift plays through the activity's GiftSender, posted on the UI thread;
                // every other gift uses the fragment's own animation with the current count.
                if (fragment.selectedGift.equalsIgnoreCase("Singa")) {
                    if (fragment.getActivity() instanceof MumlaActivity) {
                        GiftSender sender =
                                ((MumlaActivity) fragment.getActivity()).giftSender;
                        if (sender != null) {
                            String gift = fragment.selectedGift;
                            IUser target = fragment.selectedUser;
                            if (target != null) {
                                target.getName();
                            }
                            sender.activity.runOnUiThread(
                                    new DispatchTask(sender, 6, gift, "Anda")
                            );
                        }
                    }
                } else {
                    fragment.showGiftAnimation(
                            fragment.giftAnimId,
                            fragment.sawerCount,
                            fragment.selectedGift,
                            "Anda"
                    );
                }
                // An existing pending task is cancelled and posted again to run 5000 ms after this
                // gift, so a run of gifts keeps pushing it back.
                if (fragment.pendingTask != null) {
                    handler.removeCallbacks(fragment.pendingTask);
                    handler.postDelayed(fragment.pendingTask, 5000L);
                }
                break;
            case 2:
            // Ids 2 and 4 both open the gift sheet.
            case 4:
                fragment.showGiftSheet();
                break;
            case 3:
                // Case 3 trims the input, so text made only of whitespace sends nothing and the
                // field is left as it was.
                String msg = fragment.chatInput.getText().toString().trim();
                if (!msg.isEmpty() &&
                        fragment.getMumlaService() != null &&
                        fragment.getMumlaService().isConnected()) {
                    Message sent =
                            fragment.getMumlaService().HumlaSession()
                                    .sendChannelTextMessage(
                                            fragment.getMumlaService().HumlaSession()
                                                    .getSessionChannel().getId(), msg, false
                                    );
                    // The sent message is appended to the local list and scrolled into view; the
                    // input is cleared after any send attempt, even when sendChannelTextMessage
                    // returned null.
                    if (fragment.chatAdapter != null && sent != null) {
                        ArrayList messages = fragment.chatAdapter.messages;
                        messages.add(sent);
                        fragment.chatAdapter.notifyItemInserted(messages.size() - 1);
                        if (fragment.messageList != null) {
                            fragment.messageList.scrollToPosition(
                                    fragment.chatAdapter.messages.size() - 1
                            );
                        }
                    }
                    fragment.chatInput.setText("");
                }
                break;
            default:
                // Any other id is a love tap: each tap shows the effect and increases tapCount at
                // once, while the send itself is debounced.
                Handler uiHandler = this.fragment.uiHandler;
                fragment.showTapLove();
                fragment.spawnHeartFloat();
                fragment.tapCount++;
                // Cancelling the earlier task and posting a new one means the send runs 2000 ms
                // after the last tap of a burst; for example, taps at 0, 1 and 1.5 s give one send
                // at 3.5 s.
                if (fragment.tapLoveSendTask != null) {
                    uiHandler.removeCallbacks(fragment.tapLoveSendTask);
                }
                RoomActionRunnable sendTask =
                        new RoomActionRunnable(fragment, 5);
                fragment.tapLoveSendTask = sendTask;
                uiHandler.postDelayed(sendTask, 2000L);
                break;
        }
    }
}
