/*
 * One class serves several single-method interfaces, and kind, fixed at construction, chooses the
 * behavior of accept, apply, createExtractors and createProvider; classifyCodec and
 * onApplyWindowInsets ignore it. accept and apply cast their argument to the type each case
 * expects, so a mismatch throws ClassCastException. The static helpers beside it each build an
 * exception message by plain concatenation and throw, never returning.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.ogg.OggExtractor;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.extractor.ts.PsExtractor;
import androidx.media3.extractor.ts.TsExtractor;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.pichillilorenzo.flutter_inappwebview_android.in_app_browser.InAppBrowserActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;

public final class SwitchDispatcher implements Selector, Consumer, Function, OnApplyWindowInsetsListener, ExtractorsFactory {
    public final int kind;

    public SwitchDispatcher(int kind) {
        this.kind = kind;
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwIndexOutOfBounds(int position, int limit) {
        // The message reads, for example, position=5, limit=3.
        throw new IndexOutOfBoundsException("position=" + position + ", limit=" + limit);
    }

    public static void throwIllegalArgumentWithIndex(int i, String str) {
        // No separator is added: (4, "bad index ") gives "bad index 4".
        throw new IllegalArgumentException(str + i);
    }

    public static void throwIllegalStateWithValue(Object obj) {
        // A null obj throws NullPointerException here instead.
        throw new IllegalStateException(obj.toString());
    }

    public static void throwIllegalStateWithPair(Object obj, Object obj2, String str) {
        throw new IllegalStateException(str + obj + obj2);
    }

    public static void throwIllegalStateWithLabel(Object obj, String str) {
        throw new IllegalStateException(str + obj);
    }

    public static void throwIndexOutOfBoundsDetailed(String str, int i, Object obj, int i2, Object obj2) {
        // The parts join in argument order, string first.
        throw new IndexOutOfBoundsException(str + i + obj + i2 + obj2);
    }

    public static void throwIllegalArgumentDetailed(String str, Object obj, Object obj2, Object obj3, int i) {
        // The int is appended as a character, so 65 adds 'A' rather than "65".
        throw new IllegalArgumentException(str + obj + obj2 + obj3 + ((char) i));
    }

    public static void throwRuntimeWithCause(String str, Object obj, Throwable th) {
        // The cause is kept as the exception's cause.
        throw new RuntimeException(str + obj, th);
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalStateWithIndex(int i, String str) {
        throw new IllegalStateException(str + i);
    }

    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    @Override
    public final int classifyCodec(Object codecInfo) {
        String codecName = ((MediaCodecInfo) codecInfo).name;
        // Returns 1 when the codec name starts with OMX.google or c2.android, as in
        // c2.android.aac.decoder, and 0 for any other name.
        return !codecName.startsWith("OMX.google") && !codecName.startsWith("c2.android") ? 0 : 1;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 7 starts an orderly shutdown of the executor without waiting for its tasks. Every
        // other kind only reads value.getClass(), which throws NullPointerException when value is
        // null and otherwise has no effect.
        switch (this.kind) {
            case 7:
                ((ExecutorService) obj).shutdown();
                break;
            default:
                ((EntryRef) obj).value.getClass();
                break;
        }
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 9 and 10 take the first or second item of an android Pair, 11 builds a list, and
        // all other kinds read Tuple.value.
        switch (this.kind) {
            case 9:
                return ((Pair) obj).first;
            case 10:
                return ((Pair) obj).second;
            case 11:
                // The inner instance has kind 26, which in apply falls to the Tuple.value case;
                // ImmutableList.copyOf throws on null elements.
                return ImmutableList.copyOf(StaticUtils.transform(((WorkInfoSource) obj).getEntries().items, new SwitchDispatcher(26)));
            default:
                return ((Tuple) obj).value;
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Behaves the same for every kind.
        return InAppBrowserActivity.applySystemBarInsets(view, windowInsetsCompat);
    }

    @Override
    public final Extractor[] createExtractors() {
        // Each call builds new extractor instances, so no two callers share one: 13 gives MP4, 15
        // Ogg, 17 MPEG-PS, and all other kinds a transport-stream extractor.
        switch (this.kind) {
            case 13: {
                SteeringManifestParser steeringManifestParser = Defaults.scheduler;
                return new Extractor[]{new Mp4Extractor(steeringManifestParser, 16)};
            }
            case 15:
                return new Extractor[]{new OggExtractor()};
            case 17:
                return new Extractor[]{new PsExtractor()};
            default: {
                // Every kind other than 13, 15 and 17 builds one Pipeline, starting from a zero
                // timestamp adjuster and a zero-flag payload reader factory.
                TimestampAdjuster timestampAdjuster = new TimestampAdjuster(0L);
                DefaultTsPayloadReaderFactory payloadReaderFactory = new DefaultTsPayloadReaderFactory(0);
                SteeringManifestParser steeringManifestParser = Defaults.scheduler;
                // The adjuster and payload reader factory are new on each call and belong to this
                // extractor alone.
                return new Extractor[]{new TsExtractor(1, 1, steeringManifestParser, timestampAdjuster, payloadReaderFactory, TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES)};
            }
        }
    }

    /**
     * This is not an interface override, so callers must hold a SwitchDispatcher to reach it.
     */
    public SecureStorage.KeyCipher createProvider(Context context, StorageOptions storeOptions) throws IOException,
            InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        switch (this.kind) {
            // Kind 4 gives the legacy key cipher; every other kind the modern one. The declared checked
            // exceptions reach the caller unchanged.
            case 4:
                return new SecureStorage.KeyCipher(context, storeOptions, true);
            default:
                return new SecureStorage.KeyCipher(context, storeOptions);
        }
    }
}
