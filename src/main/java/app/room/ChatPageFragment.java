/*
 * Hosts the chat page inside a PinnableFragment parent. onCreateView builds a ChatController over
 * the page's views and applies the parent's current pinned target. It then stores the controller
 * in the parent's chat field. A ChatLogObserver over the same controller is made here and returned
 * to the base class as the service observer. A picked picture is previewed, and sending it starts
 * only from the dialog's confirm button.
 */
package app.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sahabatnusantara.app.R;

import java.io.IOException;
import java.io.InputStream;

import app.extras.StoryEditListener;
import app.ui.BaseRoomFragment;
import se.talvitec.humla.util.IHumlaObserver;

/**
 * Chat page of the classic channel screen; the log is filled by a ChatLogObserver while the
 * service is bound.
 */
public class ChatPageFragment extends BaseRoomFragment {
    public ChatController controller;
    public ChatLogObserver observer;
    /**
     * AndroidX requires result launchers to be registered before the fragment is created, which is
     * why this is a field initializer.
     */
    public final ActivityResultLauncher<String> imagePicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_page, container, false);
        // The parent must be a PinnableFragment. It also goes to the controller as its
        // SelectionModel.
        PinnableFragment screen = (PinnableFragment) getParentFragment();
        controller = new ChatController(this, screen, view.findViewById(R.id.chat_page_input),
                view.findViewById(R.id.chat_page_send), view.findViewById(R.id.chat_page_target));
        ((ListView) view.findViewById(R.id.chat_page_list)).setAdapter(controller.listAdapter);
        view.findViewById(R.id.chat_page_image).setOnClickListener(v -> imagePicker.launch("image/*"));
        controller.setPinned(screen.pinned);
        screen.chat = controller;
        // The observer is created here, so getServiceObserver returns null until the view exists.
        observer = new ChatLogObserver(controller);
        return view;
    }

    /** A picked picture is shown for confirmation; sending fits it to the server's image size (StoryEditListener kind 3). */
    public final void onImagePicked(Uri uri) {
        // The picker delivers null when it is cancelled.
        if (uri == null) return;
        Bitmap bitmap;
        // The stream is closed after decoding. A read failure, including a missing file, counts as
        // no picture.
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        // Content that is not a decodable image yields null, and then no dialog is shown.
        if (bitmap == null) return;
        ImageView preview = new ImageView(requireContext());
        preview.setImageBitmap(bitmap);
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("Kirim gambar?")
                .setView(preview)
                .setPositiveButton(R.string.confirm, new StoryEditListener(3, controller, bitmap))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public IHumlaObserver getServiceObserver() {
        return observer;
    }
}
