package unnamed

import kotlinx.coroutines.channels.ProducerScope

/**
 * A channel-backed flow (kotlinx's ChannelFlow): collectTo sends its values into the producer's
 * channel.
 */
interface ChannelFlowSource {
    suspend fun collectTo(scope: ProducerScope<Any?>)
}
