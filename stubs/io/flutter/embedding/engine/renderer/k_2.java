// Stands for the Flutter engine's TextureRegistry (R8 name): c(type) creates a surface producer.
// Plain stand-in.
package io.flutter.embedding.engine.renderer;

import io.flutter.view.TextureRegistry$SurfaceProducer;

public interface k_2 {
  TextureRegistry$SurfaceProducer c(int type);
}
