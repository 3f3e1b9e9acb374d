/*
 * Static checks that throw at the first broken expectation: argument checks throw
 * IllegalArgumentException, state and GL checks IllegalStateException. The GL helpers query the
 * context current on the calling thread, so they belong on the GL thread; checkTexParameters binds
 * and configures a texture and checks each half with checkGlError.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLU;

/**
 * Argument and state checks, including the GL ones of the frame processors.
 */
public final class Preconditions {
    /** Stands for a stored null, so "no value yet" (null) and "the value null" differ. */
    public static final Object NULL = new Object() {
        // Overridden only so the sentinel prints as NULL in messages and logs instead of an
        // anonymous class name.
        @Override
        public String toString() {
            return "NULL";
        }
    };

    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws with every pending GL error, so one failing call is not blamed on a later one. */
    public static void checkGlError() {
        StringBuilder message = new StringBuilder();
        int error;
        // glGetError returns one queued error per call, so the loop drains them all until
        // GL_NO_ERROR.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            if (message.length() > 0) {
                message.append('\n');
            }
            // gluErrorString may give null for a code it does not know; the code is then printed
            // in hex instead.
            String text = GLU.gluErrorString(error);
            message.append("glError: ").append(text != null ? text : "0x" + Integer.toHexString(error));
        }
        if (message.length() > 0) {
            throw new IllegalStateException(message.toString());
        }
    }

    /** A texture of width x height must fit GL_MAX_TEXTURE_SIZE of the current context. */
    public static void checkSize(int width, int height) {
        int[] max = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
        // 0 means no GL context is current on this thread.
        if (max[0] <= 0) {
            throw new IllegalStateException("No current GL context");
        }
        // Checked after the context test, so without a context that error is the one reported.
        if (width < 0 || height < 0) {
            throw new IllegalStateException("width or height is less than 0");
        }
        // Each side is checked alone: with a maximum of 4096, 4096x4096 passes but 4097x1 fails.
        if (width > max[0] || height > max[0]) {
            throw new IllegalStateException("width or height is greater than GL_MAX_TEXTURE_SIZE " + max[0]);
        }
    }

    /** Binds textureId to target with filter for both scaling directions and edges clamped. */
    public static void checkTexParameters(int target, int textureId, int filter) {
        GLES20.glBindTexture(target, textureId);
        // Checked right after the bind, so a bad texture id or target is reported before the
        // parameter calls add errors of their own.
        checkGlError();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
    }

    public static EGLContext currentEglContext() {
        return EGL14.eglGetCurrentContext();
    }
}
