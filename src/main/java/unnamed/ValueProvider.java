/*
 * Exposes a Sink through getFactory and an untyped value through get.
 */
package unnamed;

public interface ValueProvider {

  Sink getFactory();

  Object get();
}
