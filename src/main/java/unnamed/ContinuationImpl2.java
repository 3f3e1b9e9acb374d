package unnamed;

import com.garvonex.usu.engine.net.FetchError;

/** The continuation of {@link HlsPlaylistParser#fetchFollowingRedirects}. */
public final class ContinuationImpl2 extends CoroutineFrame {
  public int stateFlags;
  public Delayer sourceFlow;
  public String url;
  public String fileName;
  public String filePath;
  public Object result;
  public FetchError error;
    public final HlsPlaylistParser owner;

  public ContinuationImpl2(HlsPlaylistParser owner, CoroutineFrame continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit marks this as a resume, so fetchFollowingRedirects continues from the
      // saved state instead of starting over.
      stateFlags |= Integer.MIN_VALUE;
      return owner.fetchFollowingRedirects(null, null, null, this);
  }
}
