// Stands for the Flutter engine's FlutterRenderer (the texture registry). Plain stand-in: each
// producer is backed by a real SurfaceTexture and gets the next texture id.
package io.flutter.embedding.engine.renderer;

import io.flutter.view.TextureRegistry$SurfaceProducer;
import java.util.concurrent.atomic.AtomicLong;

public final class FlutterRenderer implements k_2 {
  private final AtomicLong nextTextureId = new AtomicLong(0);

  @Override
  public TextureRegistry$SurfaceProducer c(int type) {
    return new TextureRegistry$SurfaceProducer(nextTextureId.getAndIncrement());
  }
}
