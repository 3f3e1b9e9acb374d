package unnamed;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;

/** media3's ExtractorsFactory under the method name SwitchDispatcher gives it. */
public interface Supplier2 extends ExtractorsFactory {
    Extractor[] createProcessors();

    @Override
    default Extractor[] createExtractors() {
        return createProcessors();
    }
}
