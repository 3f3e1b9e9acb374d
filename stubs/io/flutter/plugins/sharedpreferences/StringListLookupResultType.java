// Stands in for the shared_preferences Flutter plugin's StringListLookupResultType (its pigeon
// enum; not served): how a stored string list was encoded.
package io.flutter.plugins.sharedpreferences;

public enum StringListLookupResultType {
    JSON_ENCODED,
    PLATFORM_ENCODED,
    UNEXPECTED_STRING
}
