/*
 * Handles clicks on the room pager's controls, acting on the mode fixed at construction. Every
 * mode except the toast looks up the enclosing fragment through getParentFragment and does nothing
 * unless it is a ChannelListFragment. Mode 0 opens a full-screen room list dialog built over that
 * fragment's channels list. Mode 2 and all higher modes post a RoomActionRunnable onto its
 * ViewPager to step backward or forward. Mode 1 only shows a toast.
 */
package app.room;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.extras.DismissClickListener;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;

public final class PagerClickListener implements View.OnClickListener {
    // 0: room list dialog, 1: unavailable feature, 2: previous page, other: next page
    public final int mode;
    public final RoomPageFragment fragment;

    public PagerClickListener(RoomPageFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        RoomPageFragment fragment = this.fragment;
        // Any value outside 0 to 2, including a negative one, falls to default and acts as the
        // next-page button.
        switch (mode) {
            case 0:
                Fragment p = fragment.getParentFragment();
                if (p instanceof ChannelListFragment) {
                    ChannelListFragment f = (ChannelListFragment) p;
                    ArrayList rooms = f.channels;
                    // A detached fragment or an empty channel list leaves the click with no
                    // effect, so no empty dialog is shown.
                    if (f.getActivity() != null && !rooms.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(f.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        View view = LayoutInflater.from(f.getActivity()).inflate(R.layout.dialog_abialasyi_rooms, null);
                        ListView lst = view.findViewById(R.id.lst_dialog_rooms);
                        TextView btnClose = view.findViewById(R.id.btn_close_rooms_dialog);
                        AlertDialog dialog = builder.setView(view).create();
                        // The transparent window background leaves the dialog's whole appearance
                        // to the inflated layout.
                        if(dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        if(btnClose != null) btnClose.setOnClickListener(new DismissClickListener(dialog, 2));
                        RoomAdapter adapter = new RoomAdapter(f.getActivity(), R.layout.item_dialog_room, rooms);
                        if(lst != null) {
                            lst.setAdapter(adapter);
                            // The item listener receives the dialog so that a selection can act on
                            // it; the close button's listener also holds it.
                            lst.setOnItemClickListener(new PagerItemClickListener(f, dialog));
                        }
                        dialog.show();
                    }
                }
                break;
            case 1:
                Toast.makeText(fragment.getActivity(), "Fitur belum tersedia", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Fragment f2 = fragment.getParentFragment();
                if(f2 instanceof ChannelListFragment){
                    ChannelListFragment cf = (ChannelListFragment) f2;
                    // No runnable is posted when the pager is already on item 0.
                    if(cf.viewPager != null && cf.viewPager.getCurrentItem() > 0) cf.viewPager.post(new RoomActionRunnable(cf, 2));
                }
                break;
            default:
                Fragment f3 = fragment.getParentFragment();
                if(f3 instanceof ChannelListFragment){
                    ChannelListFragment cf = (ChannelListFragment) f3;
                    // Forward steps happen only below the last index. With 5 channels the last
                    // index is 4, so from item 4 nothing is posted.
                    if(cf.viewPager != null && cf.viewPager.getCurrentItem() < cf.channels.size() - 1) cf.viewPager.post(new RoomActionRunnable(cf, 3));
                }
                break;
        }
    }
}
