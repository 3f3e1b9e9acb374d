// Stand-in for a supplier lambda of media3's DefaultMediaSourceFactory (private there): makes a
// MediaSource.Factory that needs no data source (RTSP) on first use.
package unnamed;

import com.google.common.base.Supplier;

public final class NoDataSourceFactorySupplier implements Supplier {
    public final int kind;
    public final Class<?> factoryClass;

    public NoDataSourceFactorySupplier(int kind, Class<?> factoryClass) {
        this.kind = kind;
        this.factoryClass = factoryClass;
    }

    @Override
    public Object get() {
        // kind is never read here, and every call builds a fresh factory.
        try {
            return factoryClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
