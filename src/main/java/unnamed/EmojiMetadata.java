/*
 * Wraps one metadata table entry together with a mutable flags word. isDefaultEmoji answers from
 * the entry's emojiStyle.
 */
package unnamed;

/**
 * An emoji's metadata. The low two flag bits cache whether the font has a glyph for it (0 not
 * checked, 1 no, 2 yes); bit 4 marks an emoji excluded from replacement.
 */
public final class EmojiMetadata {
    public final MetadataTable item;
    /**
     * Starts at 0, so the glyph check reads as not yet done until the bits are set.
     */
    public int flags;

    public EmojiMetadata(MetadataTable item) {
        this.item = item;
    }

    public MetadataTable getMetadataItem() {
        return item;
    }

    public boolean isDefaultEmoji() {
        return item.emojiStyle();
    }
}
