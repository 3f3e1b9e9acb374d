/*
 * Gathers media3 hooks, settings-screen glue and background-work helpers in one class. As a media3
 * component it builds subtitle and HLS playlist parsers, and it acts as a sample stream that is
 * always ready and always at end of stream. It also acts as an extractor output that rejects every
 * track, seek map and end-of-tracks call. Its static helpers read the last process exit with any
 * ANR trace, save and parse the engine config, and choose load-error fallbacks and retry delays.
 * Its instance methods run coroutine work under a per-ticket lock and lazily build the shared
 * AppContainer.
 */
package unnamed

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.media3.common.Format as TrackFormat
import androidx.media3.common.MimeTypes
import androidx.media3.common.ParserException
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.decoder.DecoderInputBuffer as SampleBuffer
import androidx.media3.exoplayer.FormatHolder as FormatSlot
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist as OutputOptions
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist as OutputKind
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser as SubtitleOutput
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackSelection
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo as LoadErrorContext
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap as SeekIndex
import androidx.media3.extractor.TrackOutput as TrackSink
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.SubtitleParser as CueParser
import androidx.media3.extractor.text.dvb.DvbParser as DvbSubtitleReader
import androidx.media3.extractor.text.pgs.PgsParser as PgsSubtitleReader
import androidx.media3.extractor.text.ssa.SsaParser as SsaSubtitleReader
import androidx.media3.extractor.text.subrip.SubripParser as SubripSubtitleReader
import androidx.media3.extractor.text.ttml.TtmlParser as TtmlSubtitleReader
import androidx.media3.extractor.text.tx3g.Tx3gParser as Tx3gSubtitleReader
import androidx.media3.extractor.text.vobsub.VobsubParser as VobSubSubtitleReader
import androidx.media3.extractor.text.webvtt.Mp4WebvttParser as Mp4VttSubtitleReader
import androidx.media3.extractor.text.webvtt.WebvttParser
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.work.ListenableWorker.Result as WorkOutcome
import androidx.work.ListenableWorker.Result.Success as WorkCompleted
import com.garvonex.usu.R
import com.garvonex.usu.engine.host.EngineWorker
import kotlinx.coroutines.CoroutineScope as WorkScope
import kotlinx.coroutines.NonCancellable as Uncancellable
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.FileNotFoundException
import java.util.Objects
import java.util.concurrent.CancellationException

class EngineHelper : SubtitleParser.Factory, HlsPlaylistParserFactory, Defaults,
    MethodChannel.MethodCallHandler, Preference.SummaryProvider<Preference>, SampleStream, ExtractorOutput {
    companion object {
        @JvmField
        var instance: EngineHelper? =
            null

        /**
         * Returns null below Android R and on any failure. Otherwise it maps the raw exit records,
         * picks one for this process through ExitInfoMapper.find, and for an ANR adds the parsed
         * trace.
         */
        @JvmStatic
        fun readLastExit(ctx: Context): ExitReasonInfo? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
            return try {
                val raw = ExitReasonsApi.historicalExitReasons(
                    ctx.getSystemService(ActivityManager::class.java),
                    ctx.packageName
                )
                val infos = raw.map { ExitInfoMapper.toInfo(it) }
                // A null or empty process name falls back to the package name.
                val procName = ctx.applicationInfo?.processName
                    ?.ifEmpty { null } ?: ctx.packageName
                var result = ExitInfoMapper.find(procName, infos)
                // ANR exits carry a trace dump that is attached to the result.
                if (result?.reason == ApplicationExitInfo.REASON_ANR) {
                    // The raw record is matched back to the mapped result by timestamp and process
                    // name, with a null raw name compared as an empty string.
                    val match = raw.find { ai ->
                        ai.timestamp == result!!.timestamp &&
                                (ai.processName ?: "") == result!!.processName
                    }
                    // A trace that is missing or fails to read becomes an empty string, so
                    // parseTrace still runs and the ANR result is kept.
                    val trace = try {
                        match?.traceInputStream?.use { s ->
                            val buf = ByteArray(65536)
                            var off = 0
                            // Reads at most 65536 bytes. The loop stops when the buffer is full or
                            // read returns zero or -1, and only the filled prefix is decoded as
                            // UTF-8.
                            while (off < buf.size) {
                                val r = s.read(buf, off, buf.size - off)
                                if (r <= 0) break
                                off += r
                            }
                            String(buf, 0, off, Charsets.UTF_8)
                        } ?: ""
                    } catch (e: Throwable) {
                        ""
                    }
                    val details = ExitInfoMapper.parseTrace(trace)
                    result = result!!.copy(traceDetails = details)
                }
                result
            } catch (e: Throwable) {
                // Any failure, including a missing ActivityManager or a mapper error, yields null
                // rather than an exception.
                null
            }
        }

        /**
         * Writes the config as one JSON string, nested the way parseConfig reads it. The update
         * time "at" is written only when positive, so a required update saved with at 0 is
         * reloaded with the current time.
         */
        @JvmStatic
        fun saveConfig(ctx: Context, cfg: LocaleConfig) {
            val prefs = ctx.getSharedPreferences("usu_engine", Context.MODE_PRIVATE)
            val json = JSONObject()
                .put("identity", JSONObject()
                    .put("userAgent", cfg.identity.userAgent)
                    .put("acceptLanguage", cfg.identity.acceptLanguage))
                .put("server", JSONObject()
                    .put("base", cfg.server.base)
                    .put("client", cfg.server.client)
                    .put("installId", cfg.server.installId))
                .put("save", JSONObject()
                    .put("kind", cfg.save.kind)
                    .put("volume", cfg.save.volume)
                    .put("treeUri", cfg.save.treeUri)
                    .put("subdir", cfg.save.subdir))
                .put("wifiOnly", cfg.wifiOnly)
                .put("notify", JSONObject()
                    .put("codeInShade", cfg.notify.codeInShade)
                    .put("codeOnLock", cfg.notify.codeOnLock)
                    .put("doneAlert", cfg.notify.doneAlert))
                .put("lang", cfg.lang)
                .put("update", JSONObject()
                    .put("required", cfg.update.required)
                    .put("version", cfg.update.version)
                    .apply { if (cfg.update.at > 0L) put("at", cfg.update.at) })
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so this call does not report write failures.
            prefs.edit().putString("config", json.toString()).apply()
        }

        @JvmStatic
        fun getBootCount(context: Context): Int {
            return try {
                // Returns -1 when the setting is missing or the read throws for any reason.
                Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
            } catch (e: Throwable) {
                -1
            }
        }

        /**
         * Missing sections give defaults: empty identity strings, a null map to ServerConfig and
         * NotifyConfig, false for wifiOnly and an empty lang. isSystem is passed only to
         * ServerConfig.fromMap.
         */
        @JvmStatic
        fun parseConfig(obj: JSONObject, isSystem: Boolean): LocaleConfig {
            val now = System.currentTimeMillis()
            val identity = obj.optJSONObject("identity")
            val serverMap =
                obj.optJSONObject("server")?.let { it.keys().asSequence().associateWith { k -> it.opt(k) } }
            val save = SaveConfig.fromJson(obj.optJSONObject("save"))
            val wifi = obj.optBoolean("wifiOnly", false)
            val notifyMap =
                obj.optJSONObject("notify")?.let { it.keys().asSequence().associateWith { k -> it.opt(k) } }
            val updateObj = obj.optJSONObject("update")
            val required = updateObj?.optBoolean("required", false) ?: false
            // Versions longer than 40 characters are cut, so a 50-character value keeps its first
            // 40.
            val version = (updateObj?.optString("version") ?: "").take(40)
            val rawAt = updateObj?.optLong("at", 0L) ?: 0L
            // A negative time is clamped to 0 before the required check below.
            val at = if (rawAt < 0) 0L else rawAt
            var update = UpdateInfo(required, version, at)
            // A time counts only for a required update. With required false and at 500 the result
            // is at 0. With required true and at 0 (or missing) the result is the parse time.
            if (!update.required) {
                update = update.copy(at = 0L)
            } else if (update.at <= 0L) {
                update = update.copy(at = now)
            }
            return LocaleConfig(
                ClientIdentity(identity?.optString("userAgent") ?: "", identity?.optString("acceptLanguage") ?: ""),
                ServerConfig.fromMap(serverMap, isSystem),
                save,
                wifi,
                NotifyConfig.create(notifyMap),
                obj.optString("lang"),
                update
            )
        }

        /**
         * Only HTTP response codes 403, 404, 410, 416, 500 and 503 qualify. Any other code or
         * exception type returns null.
         */
        @JvmStatic
        fun selectFallback(
            info: LoadFallbackOptions,
            ctx: LoadErrorContext
        ): FallbackSelection? {
            val ex = ctx.exception
            when (ex) {
                is HttpDataSource.InvalidResponseCodeException -> {
                    when (ex.responseCode) {
                        403, 404, 410, 416, 500, 503 -> {}
                        else -> return null
                    }
                }
                else -> return null
            }
            // When flag is false, option 1 with a five-minute duration is tried before option 2
            // with one minute; when flag is true, option 2 is tried first. If neither is
            // available, null is returned.
            if (!info.flag) {
                if (info.isAvailable(1)) return FallbackChoice(
                    5 * 60 * 1000L,
                    1
                )
                if (info.isAvailable(2)) return FallbackChoice(
                    60 * 1000L,
                    2
                )
            } else {
                if (info.isAvailable(2)) return FallbackChoice(
                    60 * 1000L,
                    2
                )
                if (info.isAvailable(1)) return FallbackChoice(
                    5 * 60 * 1000L,
                    1
                )
            }
            return null
        }

        /**
         * Walks the whole cause chain, so a ParserException wrapped inside another exception still
         * stops retrying with C.TIME_UNSET.
         */
        @JvmStatic
        fun getRetryDelayMs(ctx: LoadErrorContext): Long {
            var e: Throwable? = ctx.exception
            while (e != null) {
                when {
                    e is ParserException -> return androidx.media3.common.C.TIME_UNSET
                    e is FileNotFoundException -> return androidx.media3.common.C.TIME_UNSET
                    e is HttpDataSource.CleartextNotPermittedException -> return androidx.media3.common.C.TIME_UNSET
                    e is Loader.UnexpectedLoaderException -> return androidx.media3.common.C.TIME_UNSET
                    // 2008: read position out of range
                    e is DataSourceException && e.reason == 2008 -> return androidx.media3.common.C.TIME_UNSET
                    else -> e = e.cause
                }
            }
            // Linear backoff capped at five seconds: errorCount 1 gives 0 ms, 3 gives 2000 ms, and
            // 7 gives min(6000, 5000) = 5000 ms.
            return minOf((ctx.errorCount - 1) * 1000, 5 * 1000).toLong()
        }
    }

    /**
     * Holds the ticket's lock for the whole run, attaches the supervisor, runs ticket.process
     * through the coordinator and returns success. The finally block stops the supervisor and
     * releases the lock on every exit path.
     */
    suspend fun runEngineWork(
        ticket: EngineWorker,
        service: Connection,
        keyManager: () -> Any?,
        trustManager: WorkScope,
        onResult: BackgroundTask
    ): WorkOutcome {
        val supervisor = NetworkSyncer()
        val mutex = WorkerLocks.acquire(ticket.lockKey)
        try {
            // Attach, abort and detach run under NonCancellable so that a cancelled job still
            // finishes them. Attach sits outside the try blocks, so if it throws, detach is
            // skipped but the finally block still runs.
            withContext(Uncancellable) {
                service.attach(supervisor)
            }
            supervisor.stop()
            val thread: WorkOutcome = try {
                try {
                    // service.awaitReady is handed to the coordinator next to the work lambda, and
                    // ticket.process receives the supervisor, callback, service and key supplier.
                    NetworkSyncer.coordinator.execute(trustManager, { service.awaitReady() }) {
                        ticket.process(supervisor, onResult, service, keyManager)
                    }
                    WorkCompleted()
                } catch (e: CancellationException) {
                    // On cancellation the supervisor aborts first. The exception is then rethrown,
                    // so the outer catch also detaches before it propagates.
                    withContext(Uncancellable) {
                        supervisor.abort(service, keyManager, onResult)
                    }
                    throw e
                }
            } catch (e: Throwable) {
                // Any failure, cancellation included, detaches the supervisor and rethrows, so
                // detach runs once on each path that got past attach.
                withContext(Uncancellable) {
                    service.detach(supervisor)
                }
                throw e
            }
            withContext(Uncancellable) {
                service.detach(supervisor)
            }
            return thread
        } finally {
            supervisor.stop()
            mutex.release()
        }
    }

    /**
     * Starts every step inside onProgress.execute, then completes them in list order outside it.
     * An empty list does nothing and throws nothing.
     */
    suspend fun runSteps(
        tasks: List<StepSource>,
        onProgress: StepRunner
    ) {
        val channel = ArrayList<PendingStep>()
        onProgress.execute {
            tasks.mapTo(channel) { it.start() }
        }
        // Every step is finished; the first failure is rethrown with later ones suppressed.
        var caught: Throwable? = null
        // One failing step does not stop the others from completing; failures are gathered and
        // thrown together below.
        for (trustManager in channel) {
            try {
                trustManager.complete()
            } catch (e: Throwable) {
                if (caught == null) caught = e else caught.addSuppressed(e)
            }
        }
        caught?.let { throw it }
    }

    override fun readData(input: FormatSlot, output: SampleBuffer, readFlags: Int): Int {
        // Marks the buffer as end of stream and reports it as read.
        output.setFlags(4)
        return -4
    }

    /**
     * SSA, TX3G, VobSub and DVB parsers receive the format's initialization data; the other
     * parsers take none. A null MIME type falls to the else branch and throws.
     */
    override fun create(format: TrackFormat): CueParser {
        val initializationData = format.initializationData
        return when (format.sampleMimeType) {
            MimeTypes.TEXT_SSA -> SsaSubtitleReader(
                initializationData
            )

            MimeTypes.TEXT_VTT -> WebvttParser()
            MimeTypes.APPLICATION_MP4VTT -> Mp4VttSubtitleReader()
            MimeTypes.APPLICATION_SUBRIP -> SubripSubtitleReader()
            MimeTypes.APPLICATION_TX3G -> Tx3gSubtitleReader(
                initializationData
            )

            MimeTypes.APPLICATION_PGS -> PgsSubtitleReader()
            MimeTypes.APPLICATION_VOBSUB -> VobSubSubtitleReader(
                initializationData
            )

            MimeTypes.APPLICATION_DVBSUBS -> DvbSubtitleReader(
                initializationData
            )

            MimeTypes.APPLICATION_TTML -> TtmlSubtitleReader()
            else -> throw IllegalArgumentException("Unsupported MIME type: " + format.sampleMimeType)
        }
    }

    /**
     * Must stay in step with getCueReplacementBehavior, which also throws for types outside this
     * set.
     */
    override fun supportsFormat(format: TrackFormat): Boolean {
        return when (format.sampleMimeType) {
            // This list must match create, which throws for any other type.
            MimeTypes.TEXT_SSA, MimeTypes.TEXT_VTT, MimeTypes.APPLICATION_MP4VTT, MimeTypes.APPLICATION_SUBRIP, MimeTypes.APPLICATION_TX3G, MimeTypes.APPLICATION_PGS, MimeTypes.APPLICATION_VOBSUB, MimeTypes.APPLICATION_DVBSUBS, MimeTypes.APPLICATION_TTML -> true
            else -> false
        }
    }

    /**
     * Together with readData and skipData, this makes the stream ready at once, immediately at end
     * of stream, and never able to skip anything.
     */
    override fun isReady(): Boolean
        = true

    override fun provideSummary(preference: Preference): CharSequence? {
        // The cast throws ClassCastException for any preference that is not an EditTextPreference.
        // A null or empty text shows the not_set string instead.
        preference as EditTextPreference
        if (TextUtils.isEmpty(preference.text)) return preference.context.getString(R.string.not_set)
        return preference.text
    }

    /**
     * The SubtitleOutput alias is the HLS playlist parser. The given multivariant playlist and
     * previous media playlist pass through unchanged.
     */
    override fun createPlaylistParser(kind: OutputKind, options: OutputOptions?): ParsingLoadable.Parser<HlsPlaylist> {
        return SubtitleOutput(kind, options)
    }

    override fun maybeThrowError() {}

    /**
     * With no arguments, the parser starts from the empty multivariant playlist and no previous
     * media playlist.
     */
    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> {
        return SubtitleOutput(OutputKind.EMPTY, null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {}

    override fun getCueReplacementBehavior(format: TrackFormat): Int {
        return when (format.sampleMimeType) {
            // Text formats return 1 and the rest return 2. Types outside the create set
            // throw.
            MimeTypes.TEXT_SSA, MimeTypes.TEXT_VTT, MimeTypes.APPLICATION_SUBRIP, MimeTypes.APPLICATION_TTML -> 1
            MimeTypes.APPLICATION_MP4VTT, MimeTypes.APPLICATION_TX3G, MimeTypes.APPLICATION_PGS, MimeTypes.APPLICATION_VOBSUB, MimeTypes.APPLICATION_DVBSUBS -> 2
            else -> throw IllegalArgumentException("Unsupported MIME type: " + format.sampleMimeType)
        }
    }

    /**
     * Tracks, seek maps and end-of-tracks calls all throw, so any extractor that writes into this
     * output fails as soon as it reports a track.
     */
    override fun track(trackId: Int, trackType: Int): TrackSink {
        throw UnsupportedOperationException()
    }

    /**
     * Returns 0 samples skipped for any time.
     */
    override fun skipData(timeUs: Long): Int {
        return 0
    }

    override fun seekMap(seekIndex: SeekIndex) {
        throw UnsupportedOperationException()
    }

    override fun endTracks() {
        throw UnsupportedOperationException()
    }

    /**
     * Double-checked creation: the second check inside the lock stops two threads from both
     * building a container. The instance is published only after initialize returns, so a failing
     * initialize leaves it null and the next call tries again.
     */
    fun getContainer(context: Context): AppContainer {
        AppContainer.instance?.let { return it }
        synchronized(this) {
            AppContainer.instance?.let { return it }
            // The application context is used, and requireNonNull throws if it is null.
            val created = AppContainer(Objects.requireNonNull(context.applicationContext))
            created.initialize()
            AppContainer.instance = created
            return created
        }
    }

    /**
     * Maps state 7 to 6 and every other value, including negative ones, to 3.
     */
    fun mapStatus(state: Int): Int {
        if (state == 7) return 6
        return 3
    }

    /**
     * Throws NameNotFoundException for a package that is not installed. The returned array comes
     * straight from PackageInfo and may be null.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(
        pm: PackageManager,
        pkg: String
    ): Array<Signature>? {
        val pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES)
        return pi.signatures
    }
}
