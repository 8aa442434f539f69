package app.room;

import android.view.View;

import app.extras.DrawerAdapter;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Delete button of one token row: removes the token from the list and from the local database.
 */
public final class TokenDeleteListener implements View.OnClickListener {
    public final DrawerAdapter adapter;
    public final int position;

    public TokenDeleteListener(DrawerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The adapter's source must be the TokenListFragment; any other source makes this cast
        // throw.
        TokenListFragment fragment = (TokenListFragment) adapter.source;
        // position is fixed when the listener is made. The list entry goes first, then the stored
        // token, and then the rows are redrawn from the shorter list.
        String token = fragment.tokens.remove(position);
        ((MumlaActivity) fragment.requireActivity()).database.removeAccessToken(fragment.serverId, token);
        adapter.notifyDataSetChanged();
    }
}
