// Stands in for the okio Sink that okhttp's ExchangeCodec (RequestEngine here) opens for a request body.
package unnamed;

import okio.Sink;

public interface DataStream extends Sink {
}
