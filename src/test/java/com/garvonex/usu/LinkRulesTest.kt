/*
 * Tests three units with the network stubbed. A StreamLinkResolver's OkHttp client is answered by
 * an interceptor keyed on host. A LinkApiClient talks to a local HttpServer that replays a list of
 * status codes. A RequestThrottler is driven by a running-count supplier. resolver and backend
 * record the hosts, or the paths with their Authorization headers, so tests can check order,
 * retries and signing out. failure turns a suspend block into the LinkError it throws.
 */
package com.garvonex.usu

import org.robolectric.RuntimeEnvironment
import com.garvonex.usu.engine.net.LinkError
import com.garvonex.usu.engine.net.RefindError
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppConfig
import unnamed.AppSettings
import unnamed.AuthStore
import unnamed.ClearanceStore
import unnamed.IntSender
import unnamed.JobLink
import unnamed.LinkApiClient
import unnamed.LocaleConfig
import unnamed.RequestThrottler
import unnamed.StreamLinkResolver

/** The link resolver's rules (hosts in turn, token-bound fallback, deleted, Retry-After), the backend client's retries and the ping loop. */
@RunWith(RobolectricTestRunner::class)
class LinkRulesTest {
    /**
     * Wraps the given client with the default locale and both privacy flags off; the resolver and
     * the backend client both build on it.
     */
    private fun settings(client: OkHttpClient) =
        AppSettings(AppSettings.State(LocaleConfig.DEFAULT, AppSettings.Privacy(false, false)), client)

    /** A resolver whose stream API answers by host from answers (code, body, Retry-After); calls lists the hosts asked. */
    private fun resolver(hosts: List<String>, answers: Map<String, Triple<Int, String, String?>>, calls: MutableList<String>): StreamLinkResolver {
        // Nothing reaches the network. Each request's host is recorded and looked up in answers,
        // and getValue throws for an unlisted host, so every host asked must be mapped.
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            val host = chain.request().url.host
            calls += host
            val (code, body, retryAfter) = answers.getValue(host)
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("x")
                .apply { if (retryAfter != null) header("Retry-After", retryAfter) }
                .body(body.toResponseBody("application/json".toMediaType())).build()
        }).build()
        // streamHosts replaces the host list the resolver tries in turn.
        return StreamLinkResolver(settings(client).apply { streamHosts = hosts })
    }

    /**
     * runBlocking rethrows what the block throws. A LinkError is returned, any other exception
     * escapes, and normal completion fails the test.
     */
    private fun failure(block: suspend () -> Unit): LinkError {
        try {
            runBlocking { block() }
        } catch (e: LinkError) {
            return e
        }
        throw AssertionError("no LinkError")
    }

    @Test
    fun resolverRules() {
        val vid = JobLink("vidara", "VidAbc123", null, null)
        // calls collects across every resolver in this test. It is cleared before the check that
        // link kinds needing no call make none.
        val calls = mutableListOf<String>()
        // The config's hosts in turn: a token-bound URL is only a fallback, a clean one wins.
        val bound = "https://cdn.test/v.m3u8?token=1.2.3.4:99"
        var r = resolver(listOf("a.test", "b.test"), mapOf(
            "a.test" to Triple(200, """{"streaming_url":"$bound"}""", null),
            "b.test" to Triple(200, """{"streaming_url":"https://cdn.test/clean.m3u8"}""", null),
        ), calls)
        assertEquals("https://cdn.test/clean.m3u8", runBlocking { r.resolveStream(vid) })
        // Both hosts are asked even though a.test answered 200, because its URL carries a token.
        assertEquals(listOf("a.test", "b.test"), calls)
        // Without a clean one the bound URL is taken over the other host's error.
        r = resolver(listOf("a.test", "b.test"), mapOf(
            "a.test" to Triple(200, """{"streaming_url":"$bound"}""", null),
            "b.test" to Triple(500, "{}", null),
        ), calls)
        // b.test's 500 loses to a.test's token-bound URL, which is taken as the fallback.
        assertEquals(bound, runBlocking { r.resolveStream(vid) })
        // Every host "not found": deleted.
        val gone = Triple(404, """{"error":"Video not found"}""", null)
        r = resolver(listOf("a.test", "b.test"), mapOf("a.test" to gone, "b.test" to gone), calls)
        assertEquals("deleted", failure { r.resolveStream(vid) }.reason)
        // One host throttles: failed, with the first reason and the Retry-After (ms) kept.
        r = resolver(listOf("a.test", "b.test"), mapOf("a.test" to gone, "b.test" to Triple(429, "{}", "7")), calls)
        // a.test reports not found and b.test throttles. The failure keeps the first reason in its
        // message, and the Retry-After of "7" seconds becomes 7000 ms in timestamp.
        val throttled = failure { r.resolveStream(vid) }
        assertEquals("failed: not_found", throttled.message)
        assertEquals(7000L, throttled.timestamp)
        // Without hosts in the config, the code's own.
        assertEquals(StreamLinkResolver.vidaraHosts, StreamLinkResolver(settings(OkHttpClient())).hosts)
        // A playlist host's link is its playlist, with no call; a bad id is unsupported.
        calls.clear()
        // The link already carries its playlist, so it is returned with no call.
        assertEquals("https://cdn.test/m.m3u8", runBlocking { r.resolveStream(JobLink("javclan", null, null, "https://cdn.test/m.m3u8")) })
        // "x" is rejected as unsupported before any host is asked, which the empty calls confirms.
        assertEquals("unsupported", failure { r.resolveStream(JobLink("vidara", "x", null, null)) }.reason)
        assertEquals(emptyList<String>(), calls)
    }

    /** A backend answering each request with the next of codes (then 200); seen keeps "path auth". */
    private fun backend(codes: List<Int>, body: String, seen: MutableList<String>): HttpServer {
        // Port 0 takes a free port; client reads it back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val code = synchronized(seen) {
                seen += "${ex.requestURI.path} ${ex.requestHeaders.getFirst("Authorization")}"
                codes.getOrElse(seen.size - 1) { 200 }
            }
            val out = body.toByteArray()
            ex.sendResponseHeaders(code, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        server.start()
        return server
    }

    private fun client(server: HttpServer, auth: AuthStore) = LinkApiClient(
        settings(OkHttpClient()), auth, ClearanceStore(RuntimeEnvironment.getApplication()),
        Supplier { AppConfig("http://127.0.0.1:${server.address.port}", "test", "install-1") },
    )

    @Test
    fun backendRetries() {
        val seen = mutableListOf<String>()
        // A 503 is retried after 5 s; a 4xx is taken as delivered, not retried.
        var server = backend(listOf(503, 200, 404), "{}", seen)
        try {
            val api = client(server, AuthStore())
            val started = System.currentTimeMillis()
            // The first request gets 503 and the retry gets 200: two attempts, status 200,
            // succeeded.
            val late = runBlocking { api.sendWithRetry("download_done", JSONObject().put("job_id", "j")) }
            assertEquals(listOf(2, 200, 1), listOf(late.attempts, late.status, if (late.succeeded) 1 else 0))
            // The retry waited at least the 5 s back-off.
            assertTrue(System.currentTimeMillis() - started >= 5_000L)
            val refused = runBlocking { api.sendWithRetry("download_done", JSONObject()) }
            // The next request's 404 ends the send at once: one attempt, status kept.
            assertEquals(listOf(1, 404), listOf(refused.attempts, refused.status))
        } finally {
            server.stop(0)
        }
        // A 401 signs the token out; a plain call goes again without it, a refind stops with login_expired.
        seen.clear()
        server = backend(listOf(401, 200, 401), """{"error":"token_expired"}""", seen)
        try {
            val auth = AuthStore().apply { setToken("secret") }
            val api = client(server, auth)
            // The report goes out with Bearer secret and gets 401. The token is cleared and the
            // same report goes again unsigned, which gets 200.
            assertEquals(200, runBlocking { api.sendReport(JSONObject().put("code", "cipher")) })
            assertNull(auth.currentToken())
            auth.setToken("again")
            try {
                // The refind is signed with the new token and gets 401. It throws login_expired
                // with no unsigned retry, so seen ends with three entries.
                runBlocking { api.refindLinks("https://p.test/1", "", "", "", emptyList(), 0L, false, "j", "", 0L) }
                fail("no RefindError")
            } catch (e: RefindError) {
                assertEquals("login_expired", e.message)
            }
            assertEquals(listOf("/api/v1/report Bearer secret", "/api/v1/report null", "/api/v1/links Bearer again"), seen)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aPingLoopThatFoundNoRunningJobStartsAgainWithTheNextJob() {
        var running = 0
        val sent = CountDownLatch(1)
        val scope = CoroutineScope(Dispatchers.Default)
        // The supplier answers the current running count, and each send counts the latch down.
        val pinger = RequestThrottler(scope, Supplier { running }, object : IntSender {
            override suspend fun send(count: Int) = sent.countDown()
        })
        try {
            // The job ended before the loop looked: nothing is sent and the loop ends.
            pinger.schedule(1)
            // Waits up to 50 × 100 ms for scheduled to drop, so the first loop is over before the
            // second schedule.
            for (i in 0 until 50) if (pinger.scheduled.get()) Thread.sleep(100)
            running = 1
            // Now that a job runs, the new schedule must start a fresh loop, and the send must
            // arrive within 5 s.
            pinger.schedule(1)
            assertTrue(sent.await(5, TimeUnit.SECONDS))
        } finally {
            // Cancelling the scope stops any loop still going.
            scope.cancel()
        }
    }
}
