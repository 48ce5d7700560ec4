/*
 * Handles the first MediaPlayer error for a player. It marks the PlayerState as errored, closes
 * the player registered under the surface producer's id and replies to the pending callback with a
 * null success.
 */
package app.biometric;

import android.media.MediaPlayer;

import app.camera.compat.ChannelRelay;

import plugin.MethodChannel.Result;

import io.flutter.view.TextureRegistry;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayerState state;
    public final ChannelRelay playerRegistry;
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    public final Result errorCallback;

    public PlaybackErrorListener(PlayerState playerState, ChannelRelay playerRegistry, TextureRegistry.SurfaceProducer surfaceProducer, Result errorCallback) {
        this.state = playerState;
        this.playerRegistry = playerRegistry;
        this.surfaceProducer = surfaceProducer;
        this.errorCallback = errorCallback;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        PlayerState playerState = this.state;
        // Later errors skip the close and the reply, as do errors after VideoPreparedListener has
        // set the same flag. Returning true marks the error as handled, so MediaPlayer does not go
        // on to call the completion listener.
        if (!playerState.errored) {
            playerState.errored = true;
            long id = this.surfaceProducer.id();
            this.playerRegistry.closePlayer(id);
            this.errorCallback.success(null);
        }
        return true;
    }
}
