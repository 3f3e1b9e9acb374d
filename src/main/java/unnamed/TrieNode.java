/*
 * A node of a code point trie: the children array starts with capacity one and grows, and data is
 * null when no emoji ends here.
 */
package unnamed;

import android.util.SparseArray;

/**
 * A node of emoji2's code point trie: children by code point, and the emoji that ends here, if
 * any.
 */
public final class TrieNode {
    public final SparseArray children = new SparseArray(1);
    public EmojiMetadata data;
}
