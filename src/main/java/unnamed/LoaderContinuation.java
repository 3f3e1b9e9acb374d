/*
 * Holds the state of a suspended Loader.load call: the result delivered on resume, a flags word,
 * and the file, handler thread, handler, dispatcher and lock that load keeps across suspension.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LoaderContinuation extends ContinuationImpl {
   public Object result;
   public int stateBits;
   public final Loader owner;
   public File file;
   public HandlerThread handlerThread;
   public Handler handler;
   public CoroutineDispatcher dispatcher;
   public StateRef lock;

   public LoaderContinuation(Loader owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   /**
    * On resume this saves the result, sets the top bit of stateBits and calls load again, passing
    * this object in place of the original arguments.
    */
   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.stateBits = this.stateBits | Integer.MIN_VALUE;
      return this.owner.load(null, null, null, null, this);
   }
}
