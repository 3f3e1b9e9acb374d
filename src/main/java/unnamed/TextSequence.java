/*
 * A lazy Sequence of a text's lines: kind is fixed at construction, and each iterator() call
 * starts a fresh kotlin lineSequence over the same text.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

/** kotlin's text sequences, merged by R8; kind 4 is lineSequence, the one TextIndents uses. */
public final class TextSequence implements Sequence<String> {
    public final int kind;
    public final CharSequence text;

    public TextSequence(int kind, CharSequence text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public Iterator<String> iterator() {
        // Any kind but 4 fails only when iterated, not when constructed.
        if (this.kind != 4) {
            throw new IllegalStateException("no such text sequence: " + this.kind);
        }
        return StringsKt.lineSequence(this.text).iterator();
    }
}
