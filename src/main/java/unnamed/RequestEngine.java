/*
 * Declares an engine contract over OkHttp: building requests from responses, opening data streams,
 * reporting info, state and timestamps, and cancel, release and resume controls.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

public interface RequestEngine {
   Request createRequest(Response response);

   DataStream openStream(ActivityBindingImpl binding, long length);

   EngineInfo getInfo();

   EngineState getState(boolean expectContinue);

   long getTimestamp(Response response);

   void setListener(ActivityBindingImpl binding);

   void cancel();

   void release();

   void resume();
}
