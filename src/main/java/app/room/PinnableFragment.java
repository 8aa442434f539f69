package app.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sahabatnusantara.app.R;

import app.dispatch.MultiFunctionHandler;
import app.extras.ServerEventObserver;
import app.ui.BaseRoomFragment;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.util.IHumlaObserver;
import se.talvitec.humla.util.VoiceTargetMode;

/**
 * Classic channel screen: a pager with the channel tree and the chat page, a push-to-talk button
 * and a bar shown while whispering. Argument "pinned" limits the tree to the own channel.
 */
public class PinnableFragment extends BaseRoomFragment implements SelectionModel {
    /** The channel (first) or user (second) of the running action mode, else null. */
    public MultiFunctionHandler selection;
    /** Chat target chosen by the user; null follows the own channel. */
    public Object pinned;
    public ChatController chat;
    public View talkButton;
    public View targetBar;
    public TextView targetText;
    public final ServerEventObserver observer = new ServerEventObserver(this, 1);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_screen, container, false);
        ViewPager pager = view.findViewById(R.id.channel_screen_pager);
        // Pages go through the child fragment manager, so their parent fragment is this screen;
        // ChatPageFragment relies on that.
        pager.setAdapter(new RoomPagerAdapter(this, getChildFragmentManager(), 0));
        talkButton = view.findViewById(R.id.channel_screen_talk);
        talkButton.setOnTouchListener(new TouchHandler(this, 0));
        targetBar = view.findViewById(R.id.channel_screen_target_bar);
        targetText = view.findViewById(R.id.channel_screen_target_text);
        view.findViewById(R.id.channel_screen_target_clear).setOnClickListener(new ActionClickListener(this, 0));
        return view;
    }

    @Override
    public IHumlaObserver getServiceObserver() {
        return observer;
    }

    /**
     * Both views are refreshed once the service becomes available.
     */
    @Override
    public void onServiceAvailable(IHumlaService service) {
        updateSelfState();
        updateVoiceTarget();
    }

    /** The talk button works only while the own user is neither muted nor deafened. */
    public final void updateSelfState() {
        // Returns early before the view exists or while disconnected.
        if (talkButton == null || getMumlaService() == null || !getMumlaService().isConnected()) return;
        IUser self = getMumlaService().HumlaSession().getSessionUser();
        if (self == null) return;
        // Server-side mute, suppression and deafening count as well as the user's own.
        boolean silenced = self.isSelfMuted() || self.isMuted() || self.isSuppressed() || self.isSelfDeafened() || self.isDeafened();
        talkButton.setEnabled(!silenced);
        // Only a Button gets the label; any other view is just enabled or disabled.
        if (talkButton instanceof Button) {
            ((Button) talkButton).setText(silenced ? "MUTED" : "TALK");
        }
    }

    /** Shows the whisper bar while the voice target is a whisper target. */
    public final void updateVoiceTarget() {
        if (targetBar == null || getMumlaService() == null || !getMumlaService().isConnected()) return;
        IHumlaSession session = getMumlaService().HumlaSession();
        boolean whisper = session.getVoiceTargetMode() == VoiceTargetMode.WHISPER;
        targetBar.setVisibility(whisper ? View.VISIBLE : View.GONE);
        // The text is set only when the bar is shown; a hidden bar keeps its old text.
        if (whisper) targetText.setText("Berbisik");
    }
}
