/*
 * Holds the position and progress of one walk through the emoji trie. The constructor and reset
 * both put the walk at the root, idle, with no matched length.
 */
package unnamed;

/**
 * The state of one walk through the emoji trie: state 1 is idle, 2 inside a match.
 */
public final class EmojiMatcher {
    public final TrieNode root;
    public TrieNode currentNode;
    public TrieNode flushNode;
    public int state = 1;
    public int matchLength;
    public int lastCodePoint;

    public EmojiMatcher(TrieNode root) {
        this.root = root;
        currentNode = root;
    }

    /**
     * Leaves flushNode and lastCodePoint as they were.
     */
    public void reset() {
        state = 1;
        currentNode = root;
        matchLength = 0;
    }

    /** A single code point counts as an emoji if it is one by default or came with U+FE0F. */
    public boolean isEmojiStyle() {
        // Reads currentNode.data with no check, so currentNode must be a node that carries
        // metadata.
        return currentNode.data.isDefaultEmoji() || lastCodePoint == 0xFE0F;
    }
}
