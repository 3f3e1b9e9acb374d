/*
 * Loads a vertex shader's and a fragment shader's source text from raw resources, builds a media3
 * GlProgram from them, and forwards calls to it. Callers call use, set attributes and uniforms,
 * then bindAttributesAndUniforms before drawing.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.util.GlProgram;
import androidx.media3.common.util.GlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * media3's GlProgram built from two raw shader resources, with the setter names its callers use.
 */
public final class ShaderProgramGl {
    public final GlProgram program;

    public ShaderProgramGl(Context context, int vertexShaderRes, int fragmentShaderRes)
            throws IOException, GlUtil.GlException {
        // GlProgram compiles and links here, which needs a current GL context; a shader error
        // surfaces as GlUtil.GlException.
        program = new GlProgram(readRaw(context, vertexShaderRes), readRaw(context, fragmentShaderRes));
    }

    public void use() throws GlUtil.GlException {
        program.use();
    }

    /** Homogeneous (x, y, z, w) vertices for the shaders' aFramePosition attribute. */
    public void setVertexPositions(float[] vertices) {
        // Each vertex takes four floats, so a quad of 4 vertices is 16 floats.
        program.setBufferAttribute("aFramePosition", vertices, 4);
    }

    public void setFloatsUniform(String name, float[] values) {
        program.setFloatsUniform(name, values);
    }

    public void setFloatUniform(String name, float value) {
        program.setFloatUniform(name, value);
    }

    public void setSamplerTexId(int texId, String name, int texUnitIndex) {
        // The argument order differs from GlProgram's: the texture id comes first here, the
        // uniform name first there.
        program.setSamplerTexIdUniform(name, texId, texUnitIndex);
    }

    public void bindAttributesAndUniforms() throws GlUtil.GlException {
        program.bindAttributesAndUniforms();
    }

    private static String readRaw(Context context, int resource) throws IOException {
        // try-with-resources closes the resource stream even if reading fails.
        try (InputStream in = context.getResources().openRawResource(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KiB chunks until -1, so a file of any size is read whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 text.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
