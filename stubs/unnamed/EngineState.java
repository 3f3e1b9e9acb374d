// Stands in for the response headers builder that okhttp's ExchangeCodec (RequestEngine here) reads.
package unnamed;

public interface EngineState {
}
