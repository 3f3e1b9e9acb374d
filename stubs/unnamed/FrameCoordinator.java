// Stands in for the library piece KeyEventCallbackWrapper builds from input, options, output and
// observer and forwards playback and frames to (unidentified; perhaps media3 effect). The
// copied wrapper names it Coordinator, which is an unrelated class here. Plain: it keeps the
// frames handed to it and whether it is paused or stopped.
package unnamed;

import java.util.ArrayDeque;

public final class FrameCoordinator implements FrameHandler, PlaybackHandler {
    public final CoordinatorInput input;
    public final CoordinatorOptions options;
    public final CoordinatorOutput output;
    public final CoordinatorObserver observer;
    public final ArrayDeque<Frame> frames = new ArrayDeque<>();
    public final ArrayDeque<Long> frameTimesUs = new ArrayDeque<>();
    public boolean paused;
    public boolean stopped;

    public FrameCoordinator(CoordinatorInput input, CoordinatorOptions options, CoordinatorOutput output,
            CoordinatorObserver observer) {
        this.input = input;
        this.options = options;
        this.output = output;
        this.observer = observer;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void stop() {
        stopped = true;
        frames.clear();
        frameTimesUs.clear();
    }

    @Override
    public void onFrame(Frame frame) {
        queueFrame(frame, Long.MIN_VALUE);
    }

    @Override
    public void queueFrame(Frame frame, long timeUs) {
        if (stopped) return;
        frames.add(frame);
        frameTimesUs.add(timeUs);
    }
}
