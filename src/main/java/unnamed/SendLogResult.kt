package unnamed

/**
 * The answer to a resume lookup: status "ok" (with the grant to download under), "deny" (kind
 * says why: "ad", "login_expired", "update_required", ...) or "unreachable" (kind "network" or
 * "server"); code is the HTTP code, 0 without a reply. clearance is the ad clearance as sent,
 * marked rejected when the server refused it.
 */
class SendLogResult(
    @JvmField val status: String,
    @JvmField val code: Int,
    @JvmField val kind: String = "",
    @JvmField val grant: String = "",
    @JvmField val clearance: GrantSource,
)
