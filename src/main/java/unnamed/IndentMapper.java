package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * kotlin's line lambdas, merged by R8; kind 8 is prependIndent's: a blank line shorter than the
 * indent becomes the indent, another blank line stays, and any other line gets the indent first.
 */
public final class IndentMapper implements Function1<String, String> {
    public final String indent;
    public final int kind;

    public IndentMapper(String indent, int kind) {
        this.indent = indent;
        this.kind = kind;
    }

    @Override
    public String invoke(String line) {
        if (this.kind != 8) {
            throw new IllegalStateException("no such line mapper: " + this.kind);
        }
        if (StringsKt.isBlank(line)) {
            // isBlank also counts tabs as blank. With an indent of four spaces, "" and "   "
            // become the indent, six spaces stay as they are, and "x" becomes "    x".
            return line.length() < this.indent.length() ? this.indent : line;
        }
        return this.indent + line;
    }
}
