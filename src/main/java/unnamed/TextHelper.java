/*
 * Checks each match the emoji walk reports against the excluded text.
 */
package unnamed;

/**
 * Kind 4 marks an excluded emoji: when the match covers the whole exclusion text its metadata
 * gets the exclusion bit (4) and the walk stops.
 */
public final class TextHelper implements EmojiProcessCallback {
    public final String exclusion;
    public final int kind;

    public TextHelper(String exclusion, int kind) {
        this.exclusion = exclusion;
        this.kind = kind;
    }

    @Override
    public boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata) {
        // Only a match from 0 to exactly the exclusion's length counts: for a 2-char exclusion,
        // 0..2 is flagged, while 0..1 or 1..2 lets the walk go on.
        if (start == 0 && end == exclusion.length()) {
            metadata.flags |= 4;
            return false;
        }
        return true;
    }

    @Override
    public Object getResult() {
        return this;
    }
}
