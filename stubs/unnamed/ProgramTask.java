// Stand-in for a media3-effect task lambda (media3-effect is not served here): kind 0 flushes the
// program.
package unnamed;

public final class ProgramTask implements Runnable {
    public final ShaderProgram program;
    public final int kind;

    public ProgramTask(ShaderProgram program, int kind) {
        this.program = program;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) {
            throw new IllegalStateException("No task of kind " + kind);
        }
        program.flush();
    }
}
