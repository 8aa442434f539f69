/*
 * Pager adapter whose pages depend on pageType. Type 0 serves two fixed tabs, a channel page and a
 * chat page, while any other type serves one RoomPageFragment per entry in the owner
 * ChannelListFragment's channels list. The owner is cast to PinnableFragment or to
 * ChannelListFragment by pageType, so the caller must pair them or a ClassCastException follows.
 * For type 1 only, item ids and positions come from channel ids, so pages follow their channel
 * when the list changes.
 */
package app.room;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;

import app.ui.BaseRoomFragment;
import se.talvitec.humla.model.IChannel;

public final class RoomPagerAdapter extends FragmentPagerAdapter {
    public final BaseRoomFragment owner;
    public final int pageType;

    public RoomPagerAdapter(BaseRoomFragment owner, final FragmentManager fragmentManager, int pageType) {
        super(fragmentManager);
        this.pageType = pageType;
        this.owner = owner;
    }

    @Override
    public int getCount() {
        switch (pageType) {
            case 0:
                // The fixed count of two matches the two positions handled in getItem and
                // getPageTitle.
                return 2;
            default:
                return ((ChannelListFragment) owner).channels.size();
        }
    }

    @Override
    public Fragment getItem(final int position) {
        switch (pageType) {
            case 0:
                final PinnableFragment pinnable = (PinnableFragment) owner;
                final Bundle bundle = new Bundle();
                Fragment f = null;
                switch (position) {
                    case 0:
                        f = new ChannelFragment();
                        // Only the channel tab gets a pinned flag, copied from the owner's
                        // arguments and false when there are none; the chat tab gets an empty
                        // bundle.
                        bundle.putBoolean("pinned", pinnable.getArguments() != null && pinnable.getArguments().getBoolean("pinned"));
                        break;
                    case 1:
                        f = new ChatPageFragment();
                        break;
                }
                f.setArguments(bundle);
                return f;
            default:
                final ChannelListFragment context = (ChannelListFragment) owner;
                // The room page receives only the channel id and loads everything else itself.
                int id = context.channels.get(position).getId();
                final Fragment fragment = new RoomPageFragment();
                final Bundle args = new Bundle();
                args.putInt("channel_id", id);
                fragment.setArguments(args);
                return fragment;
        }
    }

    @Override
    public long getItemId(int position) {
        switch (pageType) {
            case 1:
                final ChannelListFragment context = (ChannelListFragment) owner;
                if (position >= 0) {
                    ArrayList<IChannel> channels = context.channels;
                    if (position < channels.size()) {
                        // Using the channel id as item id makes FragmentPagerAdapter tag fragments
                        // by channel, so a cached page is reused only for its own channel even
                        // after the list is reordered.
                        return channels.get(position).getId();
                    }
                }

                // Negative or out-of-range positions fall back to the default position-based id.
                return super.getItemId(position);
        }

        return super.getItemId(position);
    }

    @Override
    public int getItemPosition(Object fragment) {
        switch (pageType) {
            case 1:
                final ChannelListFragment context = (ChannelListFragment) owner;
                ArrayList<IChannel> channels = context.channels;
                if (fragment instanceof RoomPageFragment) {
                    // For example, with channels [7, 3, 9] a page for channel 9 gets position 2;
                    // if channel 9 is removed, the loop finds nothing and falls through.
                    int channelId = ((RoomPageFragment) fragment).channelId;

                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).getId() == channelId) {
                            return i;
                        }
                    }
                }

                // POSITION_NONE marks the page as no longer present
                return POSITION_NONE;

            default:
                return super.getItemPosition(fragment);
        }
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        switch (pageType) {
            case 0:
                final PinnableFragment context = (PinnableFragment) owner;
                switch (position) {
                    case 0:
                        return context.getString(R.string.channel).toUpperCase();
                    case 1:
                        return context.getString(R.string.chat).toUpperCase();
                    default:
                        return null;
                }
            default:
                // Room pages have no titles; the base PagerAdapter returns null.
                return super.getPageTitle(position);
        }
    }
}
