/*
 * Sizes the texture surface and attaches it to the MediaPlayer once preparation finishes, then
 * replies through the callback. The reply carries the surface id, width, height, rotation turns
 * and duration in milliseconds. Dimensions come from the VideoSize when both are positive.
 * Otherwise they come from the player, with width and height swapped for odd rotations. The
 * errored flag in PlayerState is shared with PlaybackErrorListener.
 */
package app.biometric;

import android.media.MediaPlayer;
import android.view.Surface;

import plugin.MethodChannel.Result;

import io.flutter.view.TextureRegistry;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PlayerState state;
    public final VideoSize size;
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    public final MediaPlayer player;
    public final Result callback;
    public final int rotationTurns;

    public VideoPreparedListener(PlayerState playerState, VideoSize videoSize, TextureRegistry.SurfaceProducer surfaceProducer, MediaPlayer mediaPlayer, Result callback, int rotationTurns) {
        this.state = playerState;
        this.size = videoSize;
        this.surfaceProducer = surfaceProducer;
        this.player = mediaPlayer;
        this.callback = callback;
        this.rotationTurns = rotationTurns;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int count;
        boolean rotated;
        this.state.prepared = true;
        int width = this.size.width;
        int rotation = this.size.rotation;
        int height = this.size.height;
        // Preset sizes are used as given. Player sizes are swapped for an odd rotation, so a
        // 1920x1080 video with rotation 1 gives a 1080x1920 surface.
        if (width > 0 && height > 0) {
            count = height;
        } else {
            if (rotation % 2 == 1) {
                width = mediaPlayer.getVideoHeight();
            } else {
                width = mediaPlayer.getVideoWidth();
            }
            if (rotation % 2 == 1) {
                count = mediaPlayer.getVideoWidth();
            } else {
                count = mediaPlayer.getVideoHeight();
            }
        }
        // The surface size is left unchanged if either dimension is zero or negative, but the
        // surface is still attached.
        if (width > 0 && count > 0) {
            this.surfaceProducer.setSize(width, count);
        }
        Surface surface = this.surfaceProducer.getSurface();
        this.player.setSurface(surface);
        PlayerState playerState = this.state;
        // errored also acts as a reply guard here. Once it is set, PlaybackErrorListener for the
        // same state no longer closes the player or replies, and this listener does not reply
        // again.
        if (!playerState.errored) {
            playerState.errored = true;
            if (rotation % 2 == 1) {
                rotated = true;
            } else {
                rotated = false;
            }
            // For an odd rotation, w and h are swapped back. In the 1920x1080 player example the
            // reply is w=1920 and h=1080, while a preset 1920x1080 with rotation 1 replies w=1080
            // and h=1920.
            this.callback.success(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("id", this.surfaceProducer.id()), new kotlin.Pair("w", Integer.valueOf(rotated ? count : width)), new kotlin.Pair("h", Integer.valueOf(rotated ? width : count)), new kotlin.Pair("turns", Integer.valueOf(this.rotationTurns)), new kotlin.Pair("ms", Integer.valueOf(mediaPlayer.getDuration()))));
        }
    }
}
