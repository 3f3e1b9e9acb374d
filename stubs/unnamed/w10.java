// Stand-in for media3-transformer's EditedMediaItem (media3-transformer is not served here).
package unnamed;

public final class w10 {
}
