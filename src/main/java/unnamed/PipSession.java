/*
 * Static singleton slot; instance and controller stay null until something assigns them.
 */
package unnamed;

/**
 * The picture-in-picture session of the video player: the controller that the player's plugin
 * creates, reachable from MainActivity's PiP callbacks.
 */
public final class PipSession {
    public static PipSession instance;
    public PipController controller;
}
