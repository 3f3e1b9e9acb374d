// Stands in for the shared_preferences Flutter plugin's StringListResult (its pigeon message; not
// served): a string list lookup, with the JSON-encoded value when the list was stored that way.
package io.flutter.plugins.sharedpreferences;

import java.util.Arrays;
import java.util.List;

public final class StringListResult {
    public final String jsonEncodedValue;
    public final StringListLookupResultType type;

    public StringListResult(String jsonEncodedValue, StringListLookupResultType type) {
        this.jsonEncodedValue = jsonEncodedValue;
        this.type = type;
    }

    /** The message as pigeon sends it: its fields in order, the enum by index. */
    public List<Object> toList() {
        // Pigeon's toList keeps the enum for its codec to encode; this gives its index.
        return Arrays.asList(jsonEncodedValue, type.ordinal());
    }
}
