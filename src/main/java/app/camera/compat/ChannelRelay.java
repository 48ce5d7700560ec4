package app.camera.compat;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import app.biometric.HaloJobs;
import app.biometric.PlayerState;
import app.biometric.SealedFile;
import app.biometric.SealedMediaSource;
import app.biometric.VideoSize;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;

import kotlin.Pair;

/**
 * Kind 0 is the video controller behind the dalrivik/video channel: [target] is the renderer that
 * makes surface producers and [extra] maps a producer's id to its player. Kind 1 is a player's
 * surface-producer callback: [target] is the player and [extra] its producer.
 */
public final class ChannelRelay implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ChannelRelay(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    public ChannelRelay(FlutterRenderer renderer) {
        this(0, renderer, new HashMap<Long, PlayerState>());
    }

    /**
     * Removes the player with this id, releasing the player and its surface producer. An unknown
     * id does nothing.
     */
    public final void closePlayer(long id) {
        PlayerState state = ((HashMap<Long, PlayerState>) this.extra).remove(id);
        if (state != null) {
            state.player.release();
            state.surfaceProducer.release();
        }
    }

    /**
     * Width and height as displayed (HaloJobs.orientedSize: swapped for 90 or 270) and the rotation
     * in quarter turns. With a key the file is read through its decrypting source. What can't be
     * read stays 0, which means unknown.
     */
    public static VideoSize readVideoInfo(String path, byte[] key) {
        VideoSize info = new VideoSize();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (key == null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(new SealedMediaSource(0, new SealedFile(path, key)));
            }
            int width = metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int height = metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int degrees = metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.rotation = degrees / 90;
            Pair<Integer, Integer> shown = HaloJobs.orientedSize(width, height, degrees);
            info.width = shown.getFirst();
            info.height = shown.getSecond();
        } catch (Exception ignored) {
        } finally {
            try { retriever.release(); } catch (Exception ignored) {}
        }
        return info;
    }

    private static int metadataInt(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Kind 1: a new surface is handed to the player. */
    @Override
    public void onSurfaceAvailable() {
        ((MediaPlayer) this.target).setSurface(((TextureRegistry.SurfaceProducer) this.extra).getSurface());
    }

    /** Kind 1: the surface is going away, so the player lets go of it. */
    @Override
    public void onSurfaceCleanup() {
        ((MediaPlayer) this.target).setSurface(null);
    }

    /** Used only by ChannelDispatcher's dead Pigeon branch (onMessage). */
    public void reply(Object message) {
    }
}
