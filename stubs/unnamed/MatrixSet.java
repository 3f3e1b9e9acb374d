// Stand-in for the matrices of media3-effect's overlay drawing (media3-effect is not served here):
// 4x4 column-major work matrices, and the size of the frame last drawn to.
package unnamed;

public final class MatrixSet {
    public final float[] inverseAspectMatrix = new float[16];
    public final float[] aspectMatrix = new float[16];
    public final float[] inverseScaleMatrix = new float[16];
    public final float[] anchorMatrix = new float[16];
    public final float[] positionMatrix = new float[16];
    public final float[] outputScaleMatrix = new float[16];
    public final float[] rotationMatrix = new float[16];
    public final float[] scaleMatrix = new float[16];
    public final float[] transformationMatrix = new float[16];
    /** A FrameSize once a frame was drawn. */
    public Object outputSize;
}
