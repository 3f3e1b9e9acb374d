/*
 * Holds fetched text, its URL and an int, with equality, hashing and printing over all three
 * fields.
 */
package unnamed;

public final class FetchedList {
    public final String text;
    public final String url;
    public final int foreign;

    public FetchedList(int foreign, String text, String url) {
        this.text = text;
        this.url = url;
        this.foreign = foreign;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FetchedList)) {
            return false;
        }
        FetchedList other = (FetchedList) o;
        if (!ValueChecks.areEqual(text, other.text)) {
            return false;
        }
        if (!ValueChecks.areEqual(url, other.url)) {
            return false;
        }
        return foreign == other.foreign;
    }

    @Override
    public final int hashCode() {
        // Hashes text, then url, then foreign in the 31-multiplier style; text.hashCode() throws
        // NullPointerException if text is null.
        int hash = TextHelpers.mixHash(text.hashCode() * 31, url, 31);
        return Integer.hashCode(foreign) + hash;
    }

    @Override
    public final String toString() {
        // Prints as FetchedList(text=..., url=..., foreign=...).
        return TextHelpers.appendAndFinish(TextHelpers.beginBuilder("FetchedList(text=", text, ", url=", url, ", foreign="), foreign, ")");
    }
}
