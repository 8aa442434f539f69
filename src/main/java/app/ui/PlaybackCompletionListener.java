/*
 * Releases each media player as soon as it finishes playing, freeing its resources.
 */
package app.ui;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener  implements MediaPlayer.OnCompletionListener {
  @Override 
    public final void onCompletion(MediaPlayer player) {
    player.release();
  }
}
