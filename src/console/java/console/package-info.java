// The console's images are decoded and drawn for real (Robolectric's native graphics), as on a
// device: thumbnail and cropSquare read the bytes they are given.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package console;

import org.robolectric.annotation.GraphicsMode;
