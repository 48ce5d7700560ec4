// Stands for the Flutter engine's TextureRegistry (FlutterRenderer is one): createSurfaceProducer
// makes a texture's surface producer. Plain stand-in: a SurfaceProducer is backed by a real
// SurfaceTexture (which, like the engine's SurfaceTexture producer, applies crop and rotation).
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface TextureRegistry {
  SurfaceProducer createSurfaceProducer(int type);

  class SurfaceProducer {
    public interface Callback {
      void onSurfaceAvailable();

      void onSurfaceCleanup();
    }

    private final long id;
    private final SurfaceTexture texture = new SurfaceTexture(false);
    private Surface surface;
    private Callback callback;

    public SurfaceProducer(long id) {
      this.id = id;
    }

    public long id() {
      return id;
    }

    public void setCallback(Callback callback) {
      this.callback = callback;
    }

    public boolean handlesCropAndRotation() {
      return true;
    }

    public Surface getSurface() {
      if (surface == null) surface = new Surface(texture);
      return surface;
    }

    public void setSize(int width, int height) {
      texture.setDefaultBufferSize(width, height);
    }

    public void release() {
      if (surface != null) surface.release();
      texture.release();
      callback = null;
    }
  }
}
