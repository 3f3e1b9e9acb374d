/*
 * Holds one shared converter built from the webkit provider's compat converter.
 */
package unnamed;

public abstract class WebkitCompat {
  public static final CompatConverter COMPAT_CONVERTER =
      new CompatConverter(
          9, WebkitGlue.provider.getWebkitToCompatConverter());
}
