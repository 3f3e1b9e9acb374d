// Stand-in for the Flutter embedding's localization message handler (LocalizationPlugin's handler of
// flutter/localization calls from Dart; R8 merged it, kind 19): LocaleHelper installs one on its
// channel. Dart's string-resource lookups have no caller here.
package unnamed;

public final class InterruptHandler5 {
    public final int kind;
    public final Object owner;

    public InterruptHandler5(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
