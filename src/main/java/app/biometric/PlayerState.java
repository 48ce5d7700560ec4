/*
 * Per-player state shared by the prepared, completion and error listeners: the surface producer,
 * the player and three flags that those listeners set.
 */
package app.biometric;

import android.media.MediaPlayer;

import io.flutter.view.TextureRegistry;

public final class PlayerState {
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    public final MediaPlayer player;
    public boolean prepared;
    public boolean completed;
    public boolean errored;

    public PlayerState(TextureRegistry.SurfaceProducer surfaceProducer, MediaPlayer mediaPlayer) {
        this.surfaceProducer = surfaceProducer;
        this.player = mediaPlayer;
    }
}
