/*
 * Marks the shared PlayerState as completed when MediaPlayer reports that playback reached the
 * end, and touches no other flag.
 */
package app.biometric;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerState state;

    public PlaybackCompletionListener(PlayerState playerState) {
        this.state = playerState;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.state.completed = true;
    }
}
