package unnamed;

import com.garvonex.usu.engine.hls.BadCipherText;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state of a decrypt call; fields keep its locals across suspension. */
public final class HlsDecryptContinuation extends ContinuationImpl {
    /**
     * Locals and the result kept across suspension of decrypt.
     */
    public byte[] bytes;
    public EntryLink spec;
    public int label;
    public Object result;
    public final HlsDecryptor decryptor;

    public HlsDecryptContinuation(HlsDecryptor decryptor, Continuation completion) {
        super(completion);
        this.decryptor = decryptor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.decryptor.decrypt(null, null, this);
    }
}
