/*
 * Text watcher that acts only in onTextChanged, doing one of two things by mode. Mode 0 runs a
 * DispatchTask, and every other mode treats the target as a ChatController and updates its send
 * button.
 */
package app.extras;

import android.text.Editable;
import android.text.TextWatcher;

import app.room.ChatController;
import app.social.DispatchTask;

public final class FieldTextWatcher implements TextWatcher {
    
    public final int mode;
    public final Object target;
    
    public FieldTextWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // The target must match the cast for its mode, or the first text change throws
        // ClassCastException.
        switch (mode) {
            case 0:
                ((DispatchTask) target).run();
                return;
            default:
                {
                    // Enable the button only while the input has text
                    ChatController controller = (ChatController) target;
                    controller.sendButton.setEnabled(controller.messageInput.getText().length() > 0);
                    return;
                }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
