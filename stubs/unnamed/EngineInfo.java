// Stands in for the connection that okhttp's ExchangeCodec (RequestEngine here) reports.
package unnamed;

public interface EngineInfo {
}
