/*
 * Mutable video width, height and rotation, where the listeners treat an odd rotation as swapping
 * width and height.
 */
package app.biometric;

public final class VideoSize {
    public int width;
    public int height;
    public int rotation;

    public VideoSize(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * Leaves all fields at 0, which VideoPreparedListener treats as unknown and replaces with the
     * player's size.
     */
    public VideoSize() {
    }
}
