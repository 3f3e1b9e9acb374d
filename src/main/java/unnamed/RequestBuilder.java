package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.metrics.LogSessionId;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.media3.exoplayer.hls.HlsMediaSource;

import com.garvonex.usu.engine.net.FetchError;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import kotlin.Unit;

/**
 * Each constructor fills the five Object slots with different types, and each method casts them to
 * the types its own constructor stored. Calling a method on an instance built by another
 * constructor fails with ClassCastException.
 */
public final class RequestBuilder implements qa, ro1, by1 {
    public Object headers;
    public Object method;
    public Object timestamps;
    public Object target;
    public Object body;

    public RequestBuilder(int type) {
    }

    /**
     * Gathers every time from root into a TreeSet, which sorts ascending and drops duplicates, so
     * timestamps is strictly increasing for d, i and x. Styles are kept read-only; regions and
     * images are kept as given.
     */
    public RequestBuilder(s52 root, HashMap styles, HashMap regions, HashMap images) {
        target = root;
        headers = regions;
        method = images;
        body = Collections.unmodifiableMap(styles);
        TreeSet treeSet = new TreeSet();
        root.d(treeSet, false);
        timestamps = new long[treeSet.size()];
        int i = 0;
        Iterator iterator = treeSet.iterator();
        while (iterator.hasNext()) {
            ((long[]) timestamps)[i] = ((Long) iterator.next()).longValue();
            i++;
        }
    }

    /**
     * Request-building mode: headers holds tags, method starts as GET, and timestamps holds the
     * header list.
     */
    public RequestBuilder() {
        headers = new LinkedHashMap();
        method = "GET";
        timestamps = new pj0(0, false);
    }

    /**
     * Client mode: headers ends up holding the configured pa1 that enqueueFetch and
     * evictIdleConnections cast and read.
     */
    public RequestBuilder(ClientSettings settings, a40 provider, w9 options, a40 extraProvider) {
        target = settings;
        timestamps = provider;
        body = extraProvider;
        Watcher watcher = new Watcher(11, this);
        new sz1(watcher);
        oa1 initialBuilder = new oa1();
        oa1 builder = new pa1(initialBuilder).a();
        y32 dispatcher = new y32();
        // Field j is written under the dispatcher's lock, and g() runs after each synchronized
        // block, outside it.
        synchronized (dispatcher) {
            dispatcher.j = 96;
            Unit unit = Unit.INSTANCE;
        }
        dispatcher.g();
        synchronized (dispatcher) {
        }
        dispatcher.g();
        builder.a = dispatcher;
        builder.b = new c01(16);
        builder.h = true;
        builder.i = true;
        builder.f = true;
        TimeUnit seconds = TimeUnit.SECONDS;
        seconds.getClass();
        builder.w = e82.b(20L, seconds);
        // Both interceptors keep a reference to this instance, so every client built from this one
        // calls back into it.
        builder.c.add(new RequestInterceptor(this));
        builder.d.add(new NetworkInterceptor(this));
        headers = new pa1(builder);
        // The label depends on which of userAgent and acceptLanguage make kx1.r0 false. Both give
        // "ua_al", one alone gives "ua" or "al", and neither gives "none".
        method = !kx1.r0(settings.userAgent) && !kx1.r0(settings.acceptLanguage) ? "ua_al" : !kx1.r0(settings.userAgent) ? "ua" : !kx1.r0(settings.acceptLanguage) ? "al" : "none";
    }

    // Builds the exception reported for a fetch that was interrupted or aborted.
    public static final Exception abortError(CancelToken cancelToken) {
        // An interrupted thread takes precedence over any abort reason.
        if (Thread.currentThread().isInterrupted()) {
            return new CancellationException("canceled");
        }
        // An empty abortReason counts as plain cancellation, not a FetchError.
        if (cancelToken.abortReason.length() > 0) {
            FetchError error = new FetchError("aborted: ".concat(cancelToken.abortReason), 0, "aborted", 0L, 8);
            error.reason = cancelToken.abortReason;
            return error;
        }
        return new CancellationException("canceled");
    }

    /**
     * Bits of defaults: 4 makes the call timeout equal timeoutMs, 8 raises the size cap from 8 MiB
     * (8388608) to 64 MiB (67108864), and 64 replaces callback with StatusPolicy(11).
     */
    public static Object enqueueFetch(RequestBuilder requestBuilder, String url, long timeoutMs, long callTimeoutMs, Delayer delayer, FetchCallback callback, CancelToken cancelToken, FetchOptions options, yo continuation, int defaults) {
        long callTimeout;
        if ((defaults & 4) != 0) {
            callTimeout = timeoutMs;
        } else {
            callTimeout = callTimeoutMs;
        }
        int maxBytes = (defaults & 8) != 0 ? 67108864 : 8388608;
        StatusPolicy statusPolicy = new StatusPolicy(10);
        vg0 handler = (defaults & 64) != 0 ? new StatusPolicy(11) : callback;
        requestBuilder.getClass();
        UrlSource urlSource = new UrlSource();
        urlSource.url = "";
        urlSource.finalUrl = "";
        urlSource.contentType = "";
        urlSource.redirects = dc1.a;
        // A separate client is built for each call, with x set to the larger timeout; 15000 and
        // 30000 ms give 30000 ms.
        oa1 builder = ((pa1) requestBuilder.headers).a();
        long max = Math.max(timeoutMs, callTimeout);
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        timeUnit.getClass();
        builder.x = e82.b(max, timeUnit);
        pa1 client = new pa1(builder);
        RequestBuilder getRequest = new RequestBuilder();
        getRequest.setUrl(url);
        getRequest.setMethod("GET", null);
        getRequest.addHeader("Accept", "*/*");
        getRequest.tag(UrlSource.class, urlSource);
        p7 request = getRequest.build();
        gj1 call = new gj1(client, request);
        // The call is stored on the token before the check. A reason that was already set makes
        // call.c() run before the task is enqueued.
        cancelToken.call = call;
        if (cancelToken.abortReason.length() > 0) {
            call.c();
        }
        return lq0.o(new UpdateTransform(call, new FetchTask(call, cancelToken, urlSource, url, statusPolicy, maxBytes, handler, delayer, requestBuilder), null, 4), continuation);
    }

    /**
     * Needs setUrl first; without a target it reports and returns null. Tags are copied in
     * insertion order, or f30.j is used when there are none.
     */
    public p7 build() {
        jn0 url = (jn0) target;
        if (url != null) {
            String methodName = (String) method;
            qj0 headerList = ((pj0) timestamps).j();
            v7 requestBody = (v7) body;
            Map map = (LinkedHashMap) headers;
            byte[] bytes = e82.a;
            Map unmodifiableMap = map.isEmpty() ? f30.j : Collections.unmodifiableMap(new LinkedHashMap(map));
            unmodifiableMap.getClass();
            return new p7(url, methodName, headerList, requestBody, unmodifiableMap);
        }
        ErrorLog.reportState("url == null");
        return null;
    }

    /**
     * Removes every connection whose p list is empty and marks j under its lock. e82.e on the
     * socket runs only after the lock is released. Only an emptied pool triggers pool.c.a().
     */
    public void evictIdleConnections() {
        kj1 pool = (kj1) ((pa1) headers).k.k;
        Iterator iterator = pool.e.iterator();
        iterator.getClass();
        while (iterator.hasNext()) {
            jj1 connection = (jj1) iterator.next();
            connection.getClass();
            Socket socket = null;
            synchronized (connection) {
                if (connection.p.isEmpty()) {
                    iterator.remove();
                    connection.j = true;
                    socket = connection.d;
                    socket.getClass();
                }
            }
            if (socket != null) {
                e82.e(socket);
            }
        }
        if (!pool.e.isEmpty()) {
            return;
        }
        pool.c.a();
    }

    @Override
    public int d(long timeUs) {
        // Returns -1 when f82.b gives an index past the last timestamp.
        int index = f82.b((long[]) timestamps, timeUs, false);
        if (index < ((long[]) timestamps).length) {
            return index;
        }
        return -1;
    }

    @Override
    public void f(Object value) {
        ApiCompat3.ignoreAuthenticationResult(value);
        h2 result = (h2) headers;
        hd0 storage = (hd0) method;
        try {
            Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
            bx1 cipher = storage.e.f(storage.b, (Cipher) target);
            Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
            hd0.f((HashMap) timestamps, (SharedPreferences) body, cipher);
            storage.d = cipher;
            Log.i("FlutterSecureStorage", "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication.");
            result.f(null);
        } catch (Exception e) {
            Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e);
            result.h(e);
        }
    }

    public void addHeader(String name, String value) {
        name.getClass();
        value.getClass();
        ((pj0) timestamps).m(name, value);
    }

    @Override
    public void h(Exception e) {
        Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e);
        ((h2) headers).h(new Exception("Migration cancelled: Biometric authentication failed", e));
    }

    @Override
    public long i(int index) {
        return ((long[]) timestamps)[index];
    }

    /**
     * A factory is built once per contentType 0–4 and then cached. Other values are reported and
     * return null without caching. Types 0, 1 and 3 are loaded by name, so their classes only need
     * to be present when requested; a ClassNotFoundException is rethrown unchecked.
     */
    public ly1 getMediaSourceFactory(int contentType) {
        try {
            Class factoryClass;
            ly1 factory;
            HashMap cache = (HashMap) timestamps;
            ly1 cached = (ly1) cache.get(contentType);
            if (cached != null) {
                return cached;
            }
            z7 dataSourceFactory = (z7) headers;
            dataSourceFactory.getClass();
            if (contentType != 0) {
                if (contentType != 1) {
                    if (contentType != 2) {
                        if (contentType != 3) {
                            if (contentType != 4) {
                                ErrorLog.reportArgument(StringHelper.appendNumber(contentType, "Unrecognized contentType: "));
                                return null;
                            }
                            factory = new nv(this, dataSourceFactory, 3);
                        } else {
                            factory = new ov(0, Class.forName("androidx.media3.exoplayer.rtsp.RtspMediaSource$Factory").asSubclass(z21.class));
                        }
                    } else {
                        factoryClass = HlsMediaSource.Factory.class.asSubclass(z21.class);
                        factory = new nv(factoryClass, dataSourceFactory, 2);
                    }
                } else {
                    factoryClass = Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource$Factory").asSubclass(z21.class);
                    factory = new nv(factoryClass, dataSourceFactory, 1);
                }
            } else {
                factoryClass = Class.forName("androidx.media3.exoplayer.dash.DashMediaSource$Factory").asSubclass(z21.class);
                factory = new nv(factoryClass, dataSourceFactory, 0);
            }
            cache.put(contentType, factory);
            return factory;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void setMethod(String name, v7 requestBody) {
        name.getClass();
        if (name.length() > 0) {
            // Methods in this list require a body, and a body is allowed only where ae.M accepts
            // the name. On any rejection, method and body stay as they were.
            if (requestBody == null && (name.equals("POST") || name.equals("PUT") || name.equals("PATCH") || name.equals("PROPPATCH") || name.equals("REPORT"))) {
                ErrorLog.report(ErrorLogger.concat("method ", name, " must have a request body."));
                return;
            } else if (requestBody != null && !ae.M(name)) {
                ErrorLog.report(ErrorLogger.concat("method ", name, " must not have a request body."));
                return;
            } else {
                this.method = name;
                this.body = requestBody;
                return;
            }
        }
        ErrorLog.reportArgument("method.isEmpty() == true");
    }

    // Applies a finalized request; listeners are notified once no update is pending.
    public synchronized void updateFormat(e42 request) {
        boolean valid;
        boolean videoValid = false;
        // Every call consumes one pending update. jb1.y is told whether the count was positive,
        // and the counter drops even when it was not.
        if (((AtomicInteger) this.headers).getAndDecrement() > 0) {
            valid = true;
        } else {
            valid = false;
        }
        jb1.y(valid);
        r8 builder = ((e42) this.method).a();
        e42 original = (e42) this.body;
        // Only fields that differ from body are checked and written onto a builder seeded from
        // method, the latest result. A null MIME type passes the check.
        if (!Objects.equals(request.b, original.b)) {
            String audioMimeType = y51.n(request.b);
            if (audioMimeType != null && !y51.i(audioMimeType)) {
                valid = false;
            } else {
                valid = true;
            }
            jb1.m(valid, "Not an audio MIME type: %s", audioMimeType);
            builder.c = audioMimeType;
        }
        if (!Objects.equals(request.c, original.c)) {
            String videoMimeType = y51.n(request.c);
            if (videoMimeType != null && !y51.m(videoMimeType)) {
                videoValid = false;
            } else {
                videoValid = true;
            }
            jb1.m(videoValid, "Not a video MIME type: %s", videoMimeType);
            builder.d = videoMimeType;
        }
        int first = request.a;
        e42 current = (e42) this.body;
        if (first != current.a) {
            builder.a = first;
        }
        int second = request.d;
        if (second != current.d) {
            builder.b = second;
        }
        e42 finalized = builder.b();
        this.method = finalized;
        // Listeners are notified only when no update is pending and the result differs from body;
        // the notification is handed to timestamps.d.
        if (((AtomicInteger) this.headers).get() == 0 && !((e42) this.body).equals(finalized)) {
            ((zz1) this.timestamps).d(new v4(this, 18, finalized));
        }
    }

    @Override
    public sa m(w10 item, Looper looper, ra listener, TrustedDisplayMode settings) {
        Context context = (Context) this.target;
        item.getClass();
        xu extractors = new xu();
        synchronized (extractors) {
            extractors.j = 1;
        }
        synchronized (extractors) {
            extractors.k = 1;
        }
        pv sourceFactory = new pv(context, extractors);
        sourceFactory.j = true;
        return new n60(context, item, sourceFactory, (oa) this.timestamps, settings.cutoutMode, looper, listener, (ew) this.body, (LogSessionId) this.headers, (lv) ((ly1) this.method).get());
    }

    public void tag(Class type, Object value) {
        // type.cast throws ClassCastException for a value of another type, and a null value fails
        // at getClass().
        if (((LinkedHashMap) this.headers).isEmpty()) {
            this.headers = new LinkedHashMap();
        }
        Map map = (LinkedHashMap) this.headers;
        Object cast = type.cast(value);
        cast.getClass();
        map.put(type, cast);
    }

    @Override
    public List o(long timeUs) {
        s52 root = (s52) this.target;
        Map styles = (Map) this.body;
        HashMap regions = (HashMap) this.headers;
        HashMap images = (HashMap) this.method;
        ArrayList imageEntries = new ArrayList();
        root.g(timeUs, root.h, imageEntries);
        TreeMap regionTexts = new TreeMap();
        root.i(timeUs, false, root.h, regionTexts);
        root.h(timeUs, styles, regions, root.h, regionTexts);
        ArrayList cues = new ArrayList();
        int size = imageEntries.size();
        int i = 0;
        while (i < size) {
            Object item = imageEntries.get(i);
            i++;
            Pair pair = (Pair) item;
            String data = (String) images.get(pair.second);
            if (data == null) {
                continue;
            }
            byte[] decoded = Base64.decode(data, 0);
            // BitmapFactory returns null for bytes it cannot decode, and the cue is still added
            // with that null bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            v52 region = (v52) regions.get(pair.first);
            region.getClass();
            cues.add(new tp(null, null, null, bitmap, region.c, 0, region.e, region.b, 0, Integer.MIN_VALUE, -3.4028235E38f, region.f, region.g, false, -16777216, region.j, 0.0f, 0));
        }
        for (Map.Entry entry : (Set<Map.Entry>) regionTexts.entrySet()) {
            v52 region = (v52) regions.get(entry.getKey());
            region.getClass();
            sp cueBuilder = (sp) entry.getValue();
            CharSequence text = cueBuilder.a;
            text.getClass();
            SpannableStringBuilder builder = (SpannableStringBuilder) text;
            // Each vx span is removed together with the text it covers.
            vx[] spans = (vx[]) builder.getSpans(0, builder.length(), vx.class);
            int length = spans.length;
            for (int spanIndex = 0; spanIndex < length; spanIndex++) {
                builder.replace(builder.getSpanStart(spans[spanIndex]), builder.getSpanEnd(spans[spanIndex]), "");
            }
            // Runs of spaces collapse to one space. Then a leading space, spaces after and before
            // newlines, a trailing space and a trailing newline are dropped; " a  b \n c\n"
            // becomes "a b\nc".
            int position = 0;
            while (position < builder.length()) {
                if (builder.charAt(position) == ' ') {
                    int start = position + 1;
                    int end = start;
                    while (end < builder.length() && builder.charAt(end) == ' ') {
                        end++;
                    }
                    int extra = end - start;
                    if (extra > 0) {
                        builder.delete(position, position + extra);
                    }
                }
                position++;
            }
            if (builder.length() > 0 && builder.charAt(0) == ' ') {
                builder.delete(0, 1);
            }
            for (int index = 0; index < builder.length() - 1; index++) {
                if (builder.charAt(index) == '\n') {
                    int next = index + 1;
                    if (builder.charAt(next) == ' ') {
                        builder.delete(next, index + 2);
                    }
                }
            }
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
                builder.delete(builder.length() - 1, builder.length());
            }
            for (int index = 0; index < builder.length() - 1; index++) {
                if (builder.charAt(index) == ' ') {
                    int next = index + 1;
                    if (builder.charAt(next) == '\n') {
                        builder.delete(index, next);
                    }
                }
            }
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                builder.delete(builder.length() - 1, builder.length());
            }
            // Region settings overwrite whatever layout the cue builder already had.
            cueBuilder.e = region.c;
            cueBuilder.f = region.d;
            cueBuilder.g = region.e;
            cueBuilder.h = region.b;
            cueBuilder.l = region.f;
            cueBuilder.k = region.i;
            cueBuilder.j = region.h;
            cueBuilder.p = region.j;
            cues.add(cueBuilder.a());
        }
        return cues;
    }

    public void setUrl(String url) {
        url.getClass();
        if (sx1.k0(url, "ws:", true)) {
            url = "http:".concat(url.substring(3));
        } else if (sx1.k0(url, "wss:", true)) {
            url = "https:".concat(url.substring(4));
        }
        in0 urlBuilder = new in0();
        urlBuilder.d(null, url);
        this.target = urlBuilder.a();
    }

    @Override
    public int x() {
        return ((long[]) timestamps).length;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
