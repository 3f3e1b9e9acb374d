package unnamed;

/**
 * What a player plays, as the Dart side names it in "source": a saved file ({"file": path or uri}),
 * a stream ({"url": url}), or a download still in progress ({"jobId": id}).
 */
public abstract class PlayerSource {
}
