/*
 * Serves media bytes for a URI, either from an in-memory map of URI string to text or through a
 * plain HTTP GET made with OkHttp. open fills the shared inputStream and bytesRemaining, read
 * drains them and counts down, and close releases the response and resets the URI, so open must
 * come before read. No Range header is ever sent: a requested position is reached by reading and
 * discarding body bytes. For URLs that do not end in .m3u8, .m3u or .key, the start of the body is
 * buffered and leading bytes before a sync point may be dropped first.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class HttpUrlDataSource extends BaseDataSource {
    public final OkHttpClient client;
    /**
     * Keyed by the full URI string; a hit is answered from the encoded text without any network
     * call.
     */
    public final Map responseCache;
    public Response response;
    public InputStream inputStream;
    public Uri uri;
    /**
     * -1 means the length is unknown; read then neither caps reads nor counts down.
     */
    public long bytesRemaining;
    public boolean opened;
    public Map responseHeaders;
    /**
     * Matches only "bytes start-end/total" with a numeric total; "bytes 0-999/1000" yields groups
     * 0, 999 and 1000.
     */
    public static final kotlin.text.Regex CONTENT_RANGE_PATTERN = new kotlin.text.Regex("^bytes\\s+(\\d+)-(\\d+)/(\\d+)$");

    public HttpUrlDataSource(OkHttpClient client, Map responseCache) {
        // true tells BaseDataSource this is a network source when it notifies transfer listeners.
        super(true);
        this.client = Objects.requireNonNull(client);
        this.responseCache = responseCache;
        this.bytesRemaining = -1L;
        this.responseHeaders = EmptyArgs.EMPTY;
    }

    @Override
    public final void close() {
        // Streams are closed first; transferEnded fires only if open got far enough to set opened,
        // so closing after a failed open reports no end.
        try {
            closeStreams();
        } finally {
            if (this.opened) {
                this.opened = false;
                transferEnded();
            }
            this.uri = null;
        }
    }

    /**
     * Each close is tried on its own and failures are only reported, so the response is still
     * closed when the stream close throws, and both fields end null either way.
     */
    public final void closeStreams() {
        try {
            InputStream inputStream = this.inputStream;
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Throwable th) {
            ErrorLogger.report(th);
        }
        try {
            Response response = this.response;
            if (response != null) {
                response.close();
            }
        } catch (Throwable th2) {
            ErrorLogger.report(th2);
        }
        this.inputStream = null;
        this.response = null;
    }

    @Override
    public final Map getResponseHeaders() {
        return this.responseHeaders;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long open(DataSpec dataRequest) throws IOException {
        long contentLength;
        Objects.requireNonNull(dataRequest);
        long requestedLength = dataRequest.length;
        long position = dataRequest.position;
        this.uri = dataRequest.uri;
        transferInitializing(dataRequest);
        String uriString = this.uri.toString();
        Objects.requireNonNull(uriString);
        // A cache hit never sets response or responseHeaders, so the headers of a previous network
        // open remain visible.
        String cachedText = (String) this.responseCache.get(uriString);
        if (cachedText != null) {
            byte[] bytes = cachedText.getBytes(TextEncoding.DEFAULT);
            Objects.requireNonNull(bytes);
            long length = bytes.length;
            // Position is clamped to the text length: for 100 bytes and position 30, 70 bytes are
            // served, or 50 if 50 were requested; a position of 150 serves 0 bytes.
            int i = (int) (position > length ? length : position);
            int length2 = bytes.length - i;
            if (requestedLength != -1) {
                length2 = (int) Math.min(requestedLength, bytes.length - i);
            }
            this.inputStream = new ByteArrayInputStream(bytes, i, length2);
            this.bytesRemaining = length2;
            this.opened = true;
            transferStarted(dataRequest);
            return this.bytesRemaining;
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(uriString);
        requestBuilder.method("GET", null);
        requestBuilder.addHeader("Accept", "*/*");
        Map map = dataRequest.httpRequestHeaders;
        Objects.requireNonNull(map);
        // Referer, Origin, Cookie and Range from the DataSpec are dropped in any letter case; all
        // other headers are added as given.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object key = entry.getKey();
            Objects.requireNonNull(key);
            String headerName = (String) key;
            Object value = entry.getValue();
            Objects.requireNonNull(value);
            String headerValue = (String) value;
            if (!headerName.equalsIgnoreCase("Referer") && !headerName.equalsIgnoreCase("Origin") && !headerName.equalsIgnoreCase("Cookie") && !headerName.equalsIgnoreCase("Range")) {
                requestBuilder.addHeader(headerName, headerValue);
            }
        }
        Request request = requestBuilder.build();
        OkHttpClient httpClient = this.client;
        Objects.requireNonNull(httpClient);
        Call call = httpClient.newCall(request);
        Response httpResponse;
        try {
            httpResponse = call.execute();
        } catch (IOException e) {
            // Transport failures become an HttpDataSourceException of the open type.
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataRequest, 1);
        }
        int code = httpResponse.code();
        // Kept before the status checks so closeStreams can release the response on each failure
        // path below.
        this.response = httpResponse;
        Headers headers = httpResponse.headers();
        // Names are lowercased and grouped, so two Set-Cookie lines become one list of two values,
        // and lookups ignore case.
        TreeMap treeMap = new TreeMap(Objects.requireNonNull(String.CASE_INSENSITIVE_ORDER));
        int size = headers.size();
        for (int i2 = 0; i2 < size; i2++) {
            String name = headers.name(i2);
            Locale locale = Locale.US;
            String lowerCase = name.toLowerCase(locale);
            Objects.requireNonNull(lowerCase);
            List list = (List) treeMap.get(lowerCase);
            if (list == null) {
                list = new ArrayList(2);
                treeMap.put(lowerCase, list);
            }
            list.add(headers.value(i2));
        }
        this.responseHeaders = treeMap;
        // Any status outside 200–299 fails; up to 2048 body bytes are peeked into the exception,
        // or an empty array if peeking throws.
        if (200 > code || code >= 300) {
            byte[] errorBody;
            try {
                errorBody = httpResponse.peekBody(2048L).bytes();
            } catch (Throwable th) {
                ErrorLogger.createFailure(th);
                errorBody = new byte[0];
            }
            closeStreams();
            throw new HttpDataSource.InvalidResponseCodeException(code, null, null, this.responseHeaders, dataRequest, errorBody);
        }
        if (code == 206) {
            // A partial response is only accepted when it covers the whole resource.
            String contentRange = httpResponse.header("Content-Range");
            String trimmed = StringOps.trim(contentRange == null ? "" : contentRange).toString();
            kotlin.text.MatchResult match = CONTENT_RANGE_PATTERN.matchEntire(trimmed);
            boolean fullRange = false;
            if (match != null) {
                String start = match.getGroupValues().get(1);
                String end = match.getGroupValues().get(2);
                String total = match.getGroupValues().get(3);
                // "bytes 0-999/1000" passes because 999 + 1 equals 1000; "bytes 100-999/1000" or a
                // missing header fails.
                fullRange = Long.parseLong(start) == 0L && Long.parseLong(end) + 1L == Long.parseLong(total);
            }
            if (!fullRange) {
                closeStreams();
                throw new HttpDataSource.HttpDataSourceException("partial body", dataRequest, 2000, 1);
            }
        }
        ResponseBody responseBody = httpResponse.body();
        if (responseBody == null) {
            closeStreams();
            throw new HttpDataSource.HttpDataSourceException("no body", dataRequest, 2000, 1);
        }
        InputStream bodyStream = responseBody.source().inputStream();
        // Query and fragment are stripped before the extension test, so "list.m3u8?x=1#y" counts
        // as a playlist and is passed through untouched.
        String substringBefore = StringOps.substringBefore(StringOps.substringBefore(uriString, '?'), '#');
        String lowerCase2 = substringBefore.toLowerCase(Locale.ROOT);
        Objects.requireNonNull(lowerCase2);
        int skipped;
        boolean isManifestOrKeyUrl = lowerCase2.endsWith(".m3u8") || lowerCase2.endsWith(".m3u") || lowerCase2.endsWith(".key");
        if (!isManifestOrKeyUrl) {
            // Up to 4660 bytes are buffered, looping because a single read may return fewer; a
            // shorter body simply ends the loop.
            byte[] prefix = new byte[4660];
            int prefixLength = 0;
            while (prefixLength < 4660) {
                int read = bodyStream.read(prefix, prefixLength, 4660 - prefixLength);
                if (read < 0) {
                    break;
                }
                prefixLength += read;
            }
            int firstByte = prefixLength > 0 ? prefix[0] & 255 : -1;
            int findSyncOffset = -1;
            // 71 is the MPEG-TS sync byte; otherwise look for where the stream really starts.
            if (prefixLength > 376 && firstByte != 71) {
                findSyncOffset = TsSyncFinder.findSyncOffset(prefixLength, prefix);
            }
            // A zero or negative offset drops nothing; the kept buffered bytes are replayed ahead
            // of the rest of the body, so callers see one continuous stream.
            int dropCount = findSyncOffset > 0 ? findSyncOffset : 0;
            bodyStream = new SequenceInputStream(new ByteArrayInputStream(prefix, dropCount, prefixLength - dropCount), bodyStream);
            skipped = dropCount;
        } else {
            skipped = 0;
        }
        // Skipping counts from after any dropped bytes, in chunks of up to 8192; reaching end of
        // stream first fails with code 2008.
        if (position > 0) {
            long j3 = position;
            byte[] bArr3 = new byte[8192];
            while (j3 > 0) {
                int read2 = bodyStream.read(bArr3, 0, (int) Math.min(8192L, j3));
                if (read2 < 0) {
                    throw new HttpDataSource.HttpDataSourceException("skip past end", dataRequest, 2008, 1);
                }
                j3 -= read2;
            }
        }
        if (requestedLength == -1) {
            if (responseBody.contentLength() >= 0) {
                // Known body length minus dropped bytes minus position, never below 0: 10000
                // bytes, 12 dropped and position 1000 give 8988.
                contentLength = Math.max(0L, (responseBody.contentLength() - skipped) - position);
            } else {
                contentLength = -1;
            }
        } else {
            // A requested length is used as is, even if the body turns out shorter.
            contentLength = requestedLength;
        }
        this.inputStream = bodyStream;
        this.bytesRemaining = contentLength;
        this.opened = true;
        transferStarted(dataRequest);
        return this.bytesRemaining;
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        int read;
        Objects.requireNonNull(buffer);
        if (readLength == 0) {
            return 0;
        }
        long j = this.bytesRemaining;
        if (j == 0) {
            return -1;
        }
        if (j != -1) {
            readLength = (int) Math.min(readLength, j);
        }
        try {
            InputStream inputStream = this.inputStream;
            if (inputStream != null) {
                read = inputStream.read(buffer, offset, readLength);
            } else {
                read = -1;
            }
        } catch (IOException e) {
            // The error spec carries only the URI, or Uri.EMPTY once close has cleared it, and
            // type 2 marks a read failure.
            DataSpec spec = new DataSpec(this.uri == null ? Uri.EMPTY : this.uri);
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, spec, 2);
        }
        if (read != -1) {
            long j2 = this.bytesRemaining;
            // Only a known remainder counts down; listeners are told of every byte actually read.
            if (j2 != -1) {
                this.bytesRemaining = j2 - read;
            }
            bytesTransferred(read);
            return read;
        }
        return -1;
    }
}
