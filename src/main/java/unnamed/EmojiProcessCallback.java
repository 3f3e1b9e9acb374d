/*
 * A visitor over an emoji walk. getResult hands back what the callback gathered after the walk
 * ends.
 */
package unnamed;

/**
 * Called for each emoji found in a text; returning false stops the walk.
 */
public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata);

    Object getResult();
}
