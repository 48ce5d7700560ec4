/*
 * Resizes the texture surface whenever MediaPlayer reports new video dimensions, swapping width
 * and height when the stored rotation is odd.
 */
package app.biometric;

import android.media.MediaPlayer;

import io.flutter.view.TextureRegistry;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final VideoSize size;
    public final TextureRegistry.SurfaceProducer surfaceProducer;

    public VideoSizeListener(VideoSize videoSize, TextureRegistry.SurfaceProducer surfaceProducer) {
        this.size = videoSize;
        this.surfaceProducer = surfaceProducer;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        boolean rotated;
        int rotation = this.size.rotation;
        if (rotation % 2 == 1) {
            rotated = true;
        } else {
            rotated = false;
        }
        // Non-positive sizes are ignored. With rotation 1, a reported 1280x720 sets a 720x1280
        // surface. The VideoSize fields themselves are not updated.
        if (width > 0 && height > 0) {
            int surfaceWidth = rotated ? height : width;
            int surfaceHeight = rotated ? width : height;
            this.surfaceProducer.setSize(surfaceWidth, surfaceHeight);
        }
    }
}
