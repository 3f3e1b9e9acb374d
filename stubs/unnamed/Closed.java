// Stands in for kotlinx's ChannelResult.Failed as datastore's write actor sees it: a message that
// was not queued.
package unnamed;

public class Closed {
}
