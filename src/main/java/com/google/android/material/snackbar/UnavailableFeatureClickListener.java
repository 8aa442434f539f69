package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.room.RoomPageFragment;

/**
 * Click listener of the profile dialog; kind 1 is the admin "move" button, which gets no user to
 * move: it closes the dialog and says the feature is not available, as the room page's other
 * unfinished buttons do.
 */
public final class UnavailableFeatureClickListener implements View.OnClickListener {
    public final int kind;
    public final RoomPageFragment page;
    public final AlertDialog dialog;

    public UnavailableFeatureClickListener(int kind, RoomPageFragment page, AlertDialog dialog) {
        this.kind = kind;
        this.page = page;
        this.dialog = dialog;
    }

    /**
     * Dismisses the dialog before the toast, so the short message stays visible after the dialog
     * is gone. The toast uses the page's activity as its context.
     */
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        Toast.makeText(page.getActivity(), "Fitur belum tersedia", Toast.LENGTH_SHORT).show();
    }
}
