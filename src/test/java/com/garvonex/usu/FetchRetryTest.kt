/*
 * Checks that a fetch answered once with 503 is retried and returns the second answer's body. A
 * local HttpServer on a free port answers the first hit with 503 and a short body, and every later
 * hit with 200 and the segment. The registry is built around a plain OkHttpClient and fixed
 * lambdas, and its onRetry callback records each retry's status and reason.
 */
package com.garvonex.usu

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppSettings
import unnamed.CdnThrottler
import unnamed.ConcurrencyLimits
import unnamed.Coordinator
import unnamed.LocaleConfig
import unnamed.StatsRegistry

/** The fetch layer (its client as the app builds it): a 503 is retried after its wait, and the second answer is the body. */
@RunWith(RobolectricTestRunner::class)
class FetchRetryTest {
    @Test
    fun a503OnceIsRetried() {
        val hits = AtomicInteger()
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/seg.ts") { exchange ->
            val body = if (hits.incrementAndGet() == 1) "busy".toByteArray() else "segment".toByteArray()
            // hits was already incremented for this request, so get() tells the first hit apart
            // from the later ones.
            exchange.sendResponseHeaders(if (hits.get() == 1) 503 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val settings = AppSettings(AppSettings.State(LocaleConfig.DEFAULT, AppSettings.Privacy(false, false)), OkHttpClient())
            val registry = StatsRegistry(settings, CdnThrottler { 180_000L }, Coordinator(ConcurrencyLimits { 5 }), { false }, {}, { null })
            val retries = mutableListOf<String>()
            val body = runBlocking {
                registry.fetchBytes("http://127.0.0.1:${server.address.port}/seg.ts", "job", onRetry = { e, why -> retries += "${e.statusCode} $why" }, route = "", onStats = {})
            }
            assertEquals("segment", String(body))
            // Exactly two hits and one recorded retry: the 503 was tried once more, and the 200
            // ended the fetch.
            assertEquals(2, hits.get())
            assertEquals(listOf("503 throttle"), retries)
        } finally {
            server.stop(0)
        }
    }
}
