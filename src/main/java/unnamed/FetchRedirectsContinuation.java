/*
 * Holds fetchFollowingRedirects' state while it is suspended: the current url, the file names, the
 * last resumed result and any FetchError. invokeSuspend stores the value it resumes with and calls
 * back into the owner, passing this object as the only live argument.
 */
package unnamed;

import com.garvonex.usu.engine.net.FetchError;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The continuation of {@link HlsPlaylistParser#fetchFollowingRedirects}. */
public final class FetchRedirectsContinuation extends ContinuationImpl {
  public int stateFlags;
  public Delayer sourceFlow;
  public String url;
  public String fileName;
  public String filePath;
  public Object result;
  public FetchError error;
    public final HlsPlaylistParser owner;

  public FetchRedirectsContinuation(HlsPlaylistParser owner, Continuation continuation) {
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
