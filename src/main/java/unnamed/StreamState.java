/*
 * Mutable holder of stream times, first and last Segment, offset, length, active flag and index.
 */
package unnamed;

public final class StreamState {
  public int startTime;
  public int endTime;

  public Segment first;
  public Segment last;

  public int offset;
  public int length;
  public boolean isActive;
  public int index;
}
