package unnamed

/**
 * One ApplicationExitInfo record as the app keeps it. traceDetails is filled for ANR exits only
 * (see ExitInfoMapper.parseTrace).
 */
data class ExitReasonInfo(
    /** ApplicationExitInfo.REASON_*. */
    @JvmField val reason: Int,
    /** The exit code, or the signal for a signalled exit (ApplicationExitInfo.getStatus). */
    @JvmField val code: Int,
    @JvmField val timestamp: Long,
    @JvmField val processName: String,
    @JvmField val traceDetails: Map<String, String>? = null,
)
