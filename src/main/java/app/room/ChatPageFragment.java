package app.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sahabatnusantara.app.R;

import app.ui.BaseRoomFragment;
import se.talvitec.humla.util.IHumlaObserver;

/**
 * Chat page of the classic channel screen; the log is filled by a ChatLogObserver while the
 * service is bound.
 */
public class ChatPageFragment extends BaseRoomFragment {
    public ChatController controller;
    public ChatLogObserver observer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_page, container, false);
        PinnableFragment screen = (PinnableFragment) getParentFragment();
        controller = new ChatController(this, screen, view.findViewById(R.id.chat_page_input),
                view.findViewById(R.id.chat_page_send), view.findViewById(R.id.chat_page_target));
        ((ListView) view.findViewById(R.id.chat_page_list)).setAdapter(controller.listAdapter);
        controller.setPinned(screen.pinned);
        screen.chat = controller;
        observer = new ChatLogObserver(controller);
        return view;
    }

    @Override
    public IHumlaObserver getServiceObserver() {
        return observer;
    }
}
