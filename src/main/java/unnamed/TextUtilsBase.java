package unnamed;

/**
 * The kotlin-stdlib text facade part TextIndents extends (the StringsKt parts chain onto each
 * other); TextIndents calls nothing of it.
 */
public abstract class TextUtilsBase {
}
