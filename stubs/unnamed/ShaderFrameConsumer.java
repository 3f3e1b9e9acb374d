// Stand-in for media3-effect's default shader program as the bitmap input reaches into it
// (media3-effect is not served here): its output mode, HDR flags and the gainmap it applies.
package unnamed;

import android.graphics.Gainmap;

public abstract class ShaderFrameConsumer implements ShaderProgram {
    public final Config config;
    public boolean useHdrOutput;
    public boolean convertToSdr;
    public Gainmap gainmap;

    public ShaderFrameConsumer(Config config) {
        this.config = config;
    }

    public void setGainmap(Gainmap gainmap) {
        this.gainmap = gainmap;
    }

    /** The program's output configuration; mode 1 is HDR output. */
    public static final class Config {
        public final int mode;

        public Config(int mode) {
            this.mode = mode;
        }
    }
}
