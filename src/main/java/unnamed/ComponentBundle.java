/*
 * Groups settings, a store and a provider into one holder whose final fields are set once in the
 * constructor.
 */
package unnamed;

public final class ComponentBundle {
   public final Settings settings;
   public final Store store;
   public final Provider provider;

   public ComponentBundle(Settings settings, Store store, Provider provider) {
      this.settings = settings;
      this.store = store;
      this.provider = provider;
   }
}
