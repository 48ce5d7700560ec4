// Stands for the Flutter engine's FlutterRenderer (the texture registry). Plain stand-in: each
// producer is backed by a real SurfaceTexture and gets the next texture id.
package io.flutter.embedding.engine.renderer;

import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

public final class FlutterRenderer implements TextureRegistry {
  private final AtomicLong nextTextureId = new AtomicLong(0);

  @Override
  public SurfaceProducer createSurfaceProducer(int type) {
    return new SurfaceProducer(nextTextureId.getAndIncrement());
  }
}
