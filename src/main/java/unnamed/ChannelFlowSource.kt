/*
 * Describes a flow that produces into a channel: the three properties configure the channel, and
 * collectTo fills it from inside the producer's scope.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope

/**
 * A channel-backed flow (kotlinx's ChannelFlow): collectTo sends its values into the producer's
 * channel, which is built with the flow's context, capacity and overflow policy.
 */
interface ChannelFlowSource {
    val context: CoroutineContext
    val capacity: Int
    val overflow: BufferOverflow

    /**
     * Suspends while sending, so the overflow policy decides what happens when the consumer falls
     * behind.
     */
    suspend fun collectTo(scope: ProducerScope<Any?>)
}
