// Stand-in for the Flutter embedding's AccessibilityBridge (not served here): the files here only
// pass it around (ViewHost.setListener); no engine sends semantics to bridge.
package io.flutter.view;

/**
 * Empty here; Flutter's bridge turns the engine's semantics tree into Android accessibility nodes.
 */
public class AccessibilityBridge {
}
