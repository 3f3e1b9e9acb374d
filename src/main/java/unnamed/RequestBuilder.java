/*
 * Groups several unrelated roles behind five untyped fields, and the constructor used decides what
 * each field holds. The TTML constructor turns a node tree into a subtitle whose sorted event
 * times drive getNextEventTimeIndex, getEventTime and getCues. The no-argument constructor makes
 * an HTTP request builder: setUrl, setMethod, addHeader and tag fill it, and build() snapshots it
 * into a Request. The four-argument constructor holds a configured OkHttpClient that enqueueFetch
 * copies for each GET, building the request with a fresh request-builder instance. The other
 * methods cast the same fields to yet other types, so each works only on an instance whose fields
 * were set to match.
 */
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

import androidx.media3.common.MimeTypes;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.transformer.AssetLoader;
import androidx.media3.transformer.Codec;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.ExoPlayerAssetLoader;
import androidx.media3.transformer.TransformationRequest;

import com.garvonex.usu.engine.net.FetchError;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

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
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScopeKt;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.http.HttpMethod;

public final class RequestBuilder implements Callback, AssetLoader.Factory, Subtitle {
    /**
     * In the request role this holds the tag map, in the client role the OkHttpClient, and in the
     * subtitle role the region map.
     */
    public Object headers;
    public Object method;
    public Object timestamps;
    public Object target;
    public Object body;

    /**
     * Ignores its argument and leaves every field null.
     */
    public RequestBuilder(int type) {
    }

    public RequestBuilder(TtmlNode root, HashMap styles, HashMap regions, HashMap images) {
        target = root;
        headers = regions;
        method = images;
        // Styles are kept read-only, while regions and images are kept as the given maps.
        body = Collections.unmodifiableMap(styles);
        TreeSet treeSet = new TreeSet();
        // Collecting into a TreeSet sorts and deduplicates the times; getNextEventTimeIndex
        // depends on that ascending order. Times 0, 2000000, 1000000, 2000000 become [0, 1000000,
        // 2000000].
        root.collectEventTimes(treeSet, false);
        timestamps = new long[treeSet.size()];
        int i = 0;
        Iterator iterator = treeSet.iterator();
        while (iterator.hasNext()) {
            ((long[]) timestamps)[i] = ((Long) iterator.next()).longValue();
            i++;
        }
    }

    /**
     * target stays null until setUrl runs, and build() returns null until then.
     */
    public RequestBuilder() {
        headers = new LinkedHashMap();
        method = "GET";
        timestamps = new Headers.Builder();
    }

    /**
     * settings goes into target and is read again for the label at the end; provider and
     * extraProvider are stored in timestamps and body.
     */
    public RequestBuilder(ClientIdentity settings, Object provider, Object options, Object extraProvider) {
        target = settings;
        timestamps = provider;
        body = extraProvider;
        OkHttpClient.Builder initialBuilder = new OkHttpClient.Builder();
        // Starts from the defaults of a freshly built client rather than from the bare builder.
        OkHttpClient.Builder builder = new OkHttpClient(initialBuilder).newBuilder();
        Dispatcher dispatcher = new Dispatcher();
        // setMaxRequests writes under the dispatcher's lock and then promotes waiting calls; the
        // second, empty block is a setter whose value was lost.
        synchronized (dispatcher) {
            dispatcher.setMaxRequests(96);
            Unit unit = Unit.INSTANCE;
        }
        synchronized (dispatcher) {
        }
        builder.dispatcher(dispatcher);
        // Keeps up to 16 idle connections, each for at most 5 minutes.
        builder.connectionPool(new ConnectionPool(16, 5L, TimeUnit.MINUTES));
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        TimeUnit seconds = TimeUnit.SECONDS;
        seconds.getClass();
        builder.connectTimeout(20L, seconds);
        // Both interceptors get this instance; in OkHttp the application interceptor runs once per
        // call, the network interceptor once per network request, including each redirect.
        builder.interceptors().add(new RequestInterceptor(this));
        builder.networkInterceptors().add(new NetworkInterceptor(this));
        headers = new OkHttpClient(builder);
        // The label depends on which of userAgent and acceptLanguage are not blank. Both give
        // "ua_al", one alone gives "ua" or "al", and neither gives "none".
        method = !StringsKt.isBlank(settings.userAgent) && !StringsKt.isBlank(settings.acceptLanguage) ? "ua_al" : !StringsKt.isBlank(settings.userAgent) ? "ua" : !StringsKt.isBlank(settings.acceptLanguage) ? "al" : "none";
    }

    // Builds the exception reported for a fetch that was interrupted or aborted.
    public static final Exception abortError(CancelToken cancelToken) {
        // An interrupted thread wins over any abort reason.
        if (Thread.currentThread().isInterrupted()) {
            return new CancellationException("canceled");
        }
        // A reason such as "timeout" gives the message "aborted: timeout", and the bare reason is
        // kept as causeDetail.
        if (cancelToken.abortReason.length() > 0) {
            FetchError error = new FetchError("aborted: ".concat(cancelToken.abortReason), 0, "aborted", 0L, 8);
            error.causeDetail = cancelToken.abortReason;
            return error;
        }
        return new CancellationException("canceled");
    }

    /**
     * Bits of defaults pick options: 4 makes timeoutMs the call timeout, 8 raises the maxBytes
     * passed to FetchTask from 8,388,608 (8 MiB) to 67,108,864 (64 MiB), and 64 replaces callback
     * with StatusPolicy(11) as the handler.
     */
    public static Object enqueueFetch(RequestBuilder requestBuilder, String url, long timeoutMs, long callTimeoutMs, Delayer delayer, FetchCallback callback, CancelToken cancelToken, HostState options, Continuation continuation, int defaults) {
        long callTimeout;
        if ((defaults & 4) != 0) {
            callTimeout = timeoutMs;
        } else {
            callTimeout = callTimeoutMs;
        }
        int maxBytes = (defaults & 8) != 0 ? 67108864 : 8388608;
        StatusPolicy statusPolicy = new StatusPolicy(10);
        BufferLimiter handler = (defaults & 64) != 0 ? new StatusPolicy(11) : callback;
        requestBuilder.getClass();
        UrlSource urlSource = new UrlSource();
        urlSource.url = "";
        urlSource.finalUrl = "";
        urlSource.contentType = "";
        // The same UrlSource is attached as a request tag and handed to FetchTask, so both see one
        // object.
        urlSource.redirects = CollectionsKt.emptyList();
        // A separate client is built for each call, its call timeout the larger timeout; 15000 and
        // 30000 ms give 30000 ms.
        OkHttpClient.Builder builder = ((OkHttpClient) requestBuilder.headers).newBuilder();
        long max = Math.max(timeoutMs, callTimeout);
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        timeUnit.getClass();
        builder.callTimeout(max, timeUnit);
        OkHttpClient client = new OkHttpClient(builder);
        RequestBuilder getRequest = new RequestBuilder();
        getRequest.setUrl(url);
        getRequest.setMethod("GET", null);
        getRequest.addHeader("Accept", "*/*");
        getRequest.tag(UrlSource.class, urlSource);
        // The HostState tag is added only when options is given, because tag() rejects a null
        // value.
        if (options != null) getRequest.tag(HostState.class, options);
        Request request = getRequest.build();
        // The last argument is OkHttp's forWebSocket flag, so this is a plain HTTP call.
        RealCall call = new RealCall(client, request, false);
        // The call is stored on the token before the check. A reason that was already set makes
        // call.cancel() run before the task is enqueued.
        cancelToken.call = call;
        if (cancelToken.abortReason.length() > 0) {
            call.cancel();
        }
        // coroutineScope suspends the caller until FetchRunner's work ends and returns its result.
        return CoroutineScopeKt.coroutineScope(new FetchRunner(call, new FetchTask(call, cancelToken, urlSource, url, statusPolicy, maxBytes, handler, delayer, requestBuilder), null, 4), continuation);
    }

    /**
     * Needs setUrl first; without a target it reports and returns null. Tags are copied in
     * insertion order, or the empty map is used when there are none.
     */
    public Request build() {
        // Request role: target holds the HttpUrl that setUrl parsed.
        HttpUrl url = (HttpUrl) target;
        if (url != null) {
            String methodName = (String) method;
            // Headers.Builder.build() makes an immutable snapshot, so later addHeader calls do not
            // change this request.
            Headers headerList = ((Headers.Builder) timestamps).build();
            RequestBody requestBody = (RequestBody) body;
            Map map = (LinkedHashMap) headers;
            byte[] bytes = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;
            // The tags are copied, so later tag() calls leave a built request unchanged.
            Map unmodifiableMap = map.isEmpty() ? MapsKt.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap(map));
            unmodifiableMap.getClass();
            return new Request(url, methodName, headerList, requestBody, unmodifiableMap);
        }
        ErrorLog.reportState("url == null");
        return null;
    }

    /**
     * Removes every connection that carries no call and marks it for no new exchanges under its
     * lock; sockets close after the lock is released. This is the pool's own evictAll.
     */
    public void evictIdleConnections() {
        ((OkHttpClient) headers).connectionPool().evictAll();
    }

    /**
     * Example with times [0, 1000, 2000]: timeUs 1000 gives index 2 because the search wants a
     * strictly later time, and timeUs 2500 gives 3, which maps to -1.
     */
    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Returns -1 when binarySearchCeil gives an index past the last timestamp.
        int index = Util.binarySearchCeil((long[]) timestamps, timeUs, false, false);
        if (index < ((long[]) timestamps).length) {
            return index;
        }
        return -1;
    }

    @Override
    public void onSuccess(Object value) {
        // Migration role: headers is the outer callback, method the storage, target the cipher,
        // timestamps the data map and body the preferences.
        Api28Compat.ignoreAuthenticationResult(value);
        Callback result = (Callback) headers;
        SecureStorage storage = (SecureStorage) method;
        try {
            Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
            StorageCipher cipher = storage.cipherFactory.fromCipher(storage.context, (Cipher) target);
            Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
            SecureStorage.writeAll((HashMap) timestamps, (SharedPreferences) body, cipher);
            // The storage switches cipher only after writeAll returns, so a failed write leaves
            // the old cipher in place and is reported through onError.
            storage.cipher = cipher;
            Log.i("FlutterSecureStorage", "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication.");
            result.onSuccess(null);
        } catch (Exception e) {
            Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e);
            result.onError(e);
        }
    }

    /**
     * Null name or value throws before anything is added; duplicate names are appended, not
     * replaced.
     */
    public void addHeader(String name, String value) {
        name.getClass();
        value.getClass();
        ((Headers.Builder) timestamps).add(name, value);
    }

    @Override
    public void onError(Exception e) {
        // The cause is kept inside a new exception whose fixed message marks the migration as
        // cancelled.
        Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e);
        ((Callback) headers).onError(new Exception("Migration cancelled: Biometric authentication failed", e));
    }

    @Override
    public long getEventTime(int index) {
        // An index outside 0 to getEventTimeCount() - 1 throws ArrayIndexOutOfBoundsException.
        return ((long[]) timestamps)[index];
    }

    /**
     * Factories are cached per contentType in timestamps; only those built successfully are
     * stored, and an unknown type is reported and returns null without caching.
     */
    public Supplier getMediaSourceFactory(int contentType) {
        try {
            Class factoryClass;
            Supplier factory;
            HashMap cache = (HashMap) timestamps;
            Supplier cached = (Supplier) cache.get(contentType);
            // A cached factory is returned without reading headers, so the null check below
            // applies only on first use.
            if (cached != null) {
                return cached;
            }
            DataSource.Factory dataSourceFactory = (DataSource.Factory) headers;
            dataSourceFactory.getClass();
            if (contentType != 0) {
                if (contentType != 1) {
                    if (contentType != 2) {
                        if (contentType != 3) {
                            if (contentType != 4) {
                                ErrorLog.reportArgument(StringHelper.appendNumber(contentType, "Unrecognized contentType: "));
                                return null;
                            }
                            factory = new MediaSourceFactorySupplier(this, dataSourceFactory, 3);
                        } else {
                            // Types 0, 1 and 3 load their factory class by name, so a module that
                            // is not on the classpath raises ClassNotFoundException, which rethrow
                            // passes on unchecked.
                            factory = new NoDataSourceFactorySupplier(0, Class.forName("androidx.media3.exoplayer.rtsp.RtspMediaSource$Factory").asSubclass(MediaSource.Factory.class));
                        }
                    } else {
                        factoryClass = HlsMediaSource.Factory.class.asSubclass(MediaSource.Factory.class);
                        factory = new MediaSourceFactorySupplier(factoryClass, dataSourceFactory, 2);
                    }
                } else {
                    factoryClass = Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource$Factory").asSubclass(MediaSource.Factory.class);
                    factory = new MediaSourceFactorySupplier(factoryClass, dataSourceFactory, 1);
                }
            } else {
                factoryClass = Class.forName("androidx.media3.exoplayer.dash.DashMediaSource$Factory").asSubclass(MediaSource.Factory.class);
                factory = new MediaSourceFactorySupplier(factoryClass, dataSourceFactory, 0);
            }
            cache.put(contentType, factory);
            return factory;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Examples: "POST" with a null body is rejected, as is "GET" with a body, since OkHttp forbids
     * a body on GET and HEAD.
     */
    public void setMethod(String name, RequestBody requestBody) {
        name.getClass();
        if (name.length() > 0) {
            // Methods in this list require a body, and a body is allowed only where okhttp accepts
            // the name. On any rejection, method and body stay as they were.
            if (requestBody == null && (name.equals("POST") || name.equals("PUT") || name.equals("PATCH") || name.equals("PROPPATCH") || name.equals("REPORT"))) {
                ErrorLog.report(ErrorLogger.concat("method ", name, " must have a request body."));
                return;
            } else if (requestBody != null && !HttpMethod.permitsRequestBody(name)) {
                ErrorLog.report(ErrorLogger.concat("method ", name, " must not have a request body."));
                return;
            } else {
                this.method = name;
                this.body = requestBody;
                return;
            }
        }
        // An empty name is reported and leaves both fields unchanged.
        ErrorLog.reportArgument("method.isEmpty() == true");
    }

    // Applies a finalized request; listeners are notified once no update is pending.
    public synchronized void updateFormat(TransformationRequest request) {
        // Format role: headers counts pending updates, method holds the request being built, body
        // the original request and timestamps the handler.
        boolean valid;
        boolean videoValid = false;
        // Every call consumes one pending update. checkState is told whether the count was positive,
        // and the counter drops even when it was not.
        if (((AtomicInteger) this.headers).getAndDecrement() > 0) {
            valid = true;
        } else {
            valid = false;
        }
        Preconditions.checkState(valid);
        TransformationRequest.Builder builder = ((TransformationRequest) this.method).buildUpon();
        TransformationRequest original = (TransformationRequest) this.body;
        // Each field is compared against the original in body, not against method, so a value
        // equal to the original keeps whatever method already held.
        if (!Objects.equals(request.audioMimeType, original.audioMimeType)) {
            String audioMimeType = MimeTypes.normalizeMimeType(request.audioMimeType);
            // A null MIME type passes the check; only a non-null type of the wrong kind fails it.
            if (audioMimeType != null && !MimeTypes.isAudio(audioMimeType)) {
                valid = false;
            } else {
                valid = true;
            }
            Preconditions.checkArgument(valid, "Not an audio MIME type: %s", audioMimeType);
            builder.audioMimeType = audioMimeType;
        }
        if (!Objects.equals(request.videoMimeType, original.videoMimeType)) {
            String videoMimeType = MimeTypes.normalizeMimeType(request.videoMimeType);
            if (videoMimeType != null && !MimeTypes.isVideo(videoMimeType)) {
                videoValid = false;
            } else {
                videoValid = true;
            }
            Preconditions.checkArgument(videoValid, "Not a video MIME type: %s", videoMimeType);
            builder.videoMimeType = videoMimeType;
        }
        int first = request.outputHeight;
        TransformationRequest current = (TransformationRequest) this.body;
        if (first != current.outputHeight) {
            builder.outputHeight = first;
        }
        int second = request.hdrMode;
        if (second != current.hdrMode) {
            builder.hdrMode = second;
        }
        // Example: with the counter at 1, getAndDecrement returns 1 and the check passes. The
        // counter is then 0, so listeners are notified if the result differs from the original.
        TransformationRequest finalized = builder.build();
        this.method = finalized;
        // Listeners are notified only when no update is pending and the result differs from body;
        // the notification is posted on the handler in timestamps.
        if (((AtomicInteger) this.headers).get() == 0 && !((TransformationRequest) this.body).equals(finalized)) {
            ((HandlerWrapper) this.timestamps).post(new PostedRunnable(this, 18, finalized));
        }
    }

    @Override
    public AssetLoader createAssetLoader(EditedMediaItem item, Looper looper, AssetLoader.Listener listener, TrustedDisplayMode settings) {
        // Asset-loader role: target is the Context, timestamps the decoder factory, body the
        // loader parameters and headers the log session id.
        Context context = (Context) this.target;
        item.getClass();
        // A new extractors factory is configured on every call, and each loader gets its own
        // LoadControl from the supplier in method.
        DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
        synchronized (extractors) {
            extractors.experimentalSetCodecsToParseWithinGopSampleDependencies(1);
        }
        synchronized (extractors) {
            extractors.setJpegExtractorFlags(1);
        }
        DefaultMediaSourceFactory sourceFactory = new DefaultMediaSourceFactory(context, extractors);
        sourceFactory.experimentalParseSubtitlesDuringExtraction(true);
        return new ExoPlayerAssetLoader(context, item, sourceFactory, (Codec.DecoderFactory) this.timestamps, settings.cutoutMode, looper, listener, (AssetLoaderParameters) this.body, (LogSessionId) this.headers, (LoadControl) ((Supplier) this.method).get());
    }

    public void tag(Class type, Object value) {
        // An empty tag map is replaced by a new one before insertion; a non-empty map is written
        // in place, and a repeated type overwrites its earlier value.
        if (((LinkedHashMap) this.headers).isEmpty()) {
            this.headers = new LinkedHashMap();
        }
        Map map = (LinkedHashMap) this.headers;
        // A value of the wrong type fails in cast, and a null value fails in getClass.
        Object cast = type.cast(value);
        cast.getClass();
        map.put(type, cast);
    }

    @Override
    public List getCues(long timeUs) {
        // Image cues come first, in traversal order. Text cues follow in region-id order, since
        // regionTexts is a TreeMap.
        TtmlNode root = (TtmlNode) this.target;
        Map styles = (Map) this.body;
        HashMap regions = (HashMap) this.headers;
        HashMap images = (HashMap) this.method;
        ArrayList imageEntries = new ArrayList();
        root.traverseForImage(timeUs, root.regionId, imageEntries);
        TreeMap regionTexts = new TreeMap();
        root.traverseForText(timeUs, false, root.regionId, regionTexts);
        root.traverseForStyle(timeUs, styles, regions, root.regionId, regionTexts);
        ArrayList cues = new ArrayList();
        int size = imageEntries.size();
        int i = 0;
        while (i < size) {
            Object item = imageEntries.get(i);
            i++;
            Pair pair = (Pair) item;
            // An image entry whose id has no data in images is skipped; a missing region throws on
            // its getClass check.
            String data = (String) images.get(pair.second);
            if (data == null) {
                continue;
            }
            byte[] decoded = Base64.decode(data, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            TtmlRegion region = (TtmlRegion) regions.get(pair.first);
            region.getClass();
            cues.add(new Cue.Builder().setBitmap(bitmap).setPosition(region.position).setPositionAnchor(0).setLine(region.line, 0).setLineAnchor(region.lineAnchor).setSize(region.width).setBitmapHeight(region.height).setVerticalType(region.verticalType).build());
        }
        for (Map.Entry entry : (Set<Map.Entry>) regionTexts.entrySet()) {
            TtmlRegion region = (TtmlRegion) regions.get(entry.getKey());
            region.getClass();
            Cue.Builder cueBuilder = (Cue.Builder) entry.getValue();
            CharSequence text = cueBuilder.getText();
            text.getClass();
            SpannableStringBuilder builder = (SpannableStringBuilder) text;
            // Each DeleteTextSpan span is removed together with the text it covers.
            DeleteTextSpan[] spans = (DeleteTextSpan[]) builder.getSpans(0, builder.length(), DeleteTextSpan.class);
            int length = spans.length;
            for (int spanIndex = 0; spanIndex < length; spanIndex++) {
                builder.replace(builder.getSpanStart(spans[spanIndex]), builder.getSpanEnd(spans[spanIndex]), "");
            }
            // Collapses each run of spaces to one by deleting the extra spaces after its first
            // space; "a   b" becomes "a b".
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
            // The steps below drop a leading space, a space after each newline, a trailing space,
            // a space before each newline and a trailing newline. Traced: " a   b \n c\n" becomes
            // "a b\nc".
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
            cueBuilder.setLine(region.line, region.lineType);
            cueBuilder.setLineAnchor(region.lineAnchor);
            cueBuilder.setPosition(region.position);
            cueBuilder.setSize(region.width);
            cueBuilder.setTextSize(region.textSize, region.textSizeType);
            cueBuilder.setVerticalType(region.verticalType);
            cues.add(cueBuilder.build());
        }
        return cues;
    }

    public void setUrl(String url) {
        url.getClass();
        if (StringsKt.startsWith(url, "ws:", true)) {
            url = "http:".concat(url.substring(3));
        } else if (StringsKt.startsWith(url, "wss:", true)) {
            url = "https:".concat(url.substring(4));
        }
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.parse$okhttp(null, url);
        this.target = urlBuilder.build();
    }

    @Override
    public int getEventTimeCount() {
        // Counts the distinct event times, not the nodes.
        return ((long[]) timestamps).length;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is never checked, and the declared return type lets callers
        // write throw rethrow(t).
        throw (T) thrown;
    }
}
