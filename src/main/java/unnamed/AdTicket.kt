/*
 * An immutable ticket record with map decoding. parse accepts any loosely typed map, and withState
 * returns a copy that differs only in state.
 */
package unnamed

/**
 * The ad a "finding" job is held for: the backend's ticket and work ids, the code and path the Dart
 * side opens, when the ticket expires, and its state (one of validStates).
 */
data class AdTicket(
    @JvmField val ticket: String,
    @JvmField val work: String,
    @JvmField val code: String,
    @JvmField val path: String,
    @JvmField val expiresAt: Long,
    @JvmField val state: String,
) {
    companion object {
        @JvmField
        val validStates: Set<String> = setOf("pending", "shown", "closed", "failed", "expired", "granted")

        @JvmStatic
        fun withState(ticket: AdTicket, state: String): AdTicket = ticket.copy(state = state)

        /** The map form that toMap writes; null for anything without a ticket id. */
        @JvmStatic
        fun parse(value: Any?): AdTicket? {
            val map = value as? Map<*, *> ?: return null
            val ticket = map["ticket"] as? String ?: return null
            // An empty ticket id counts as missing, just like a non-string one.
            if (ticket.isEmpty()) return null
            return AdTicket(
                ticket,
                map["work"] as? String ?: "",
                map["code"] as? String ?: "",
                map["path"] as? String ?: "",
                (map["expiresAt"] as? Number)?.toLong() ?: 0L,
                (map["state"] as? String)?.takeIf { it in validStates } ?: "pending",
            )
        }
    }
}
