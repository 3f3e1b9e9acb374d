/*
 * Stateless empty context: lookup finds nothing, fold returns the initial value unchanged, compose
 * returns itself and andThen returns the other context.
 */
package unnamed;

import java.io.Serializable;
import kotlin.coroutines.CoroutineContext.Key;

public final class EmptyValueTransform
        implements ValueTransform,
                Serializable {
   public static final EmptyValueTransform INSTANCE = new EmptyValueTransform();

   @Override
   public Lookup lookup(Key key) {
      // getClass only forces a NullPointerException for a null key; compose and andThen use the
      // same check on their arguments.
      key.getClass();
      return null;
   }

   @Override
   public Object fold(Object initial, kotlin.jvm.functions.Function2 operation) {
      return initial;
   }

   @Override
   public ValueTransform compose(Key context) {
      context.getClass();
      return this;
   }

   @Override
   public ValueTransform andThen(ValueTransform context) {
      context.getClass();
      return context;
   }

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }
}
