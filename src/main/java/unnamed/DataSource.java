/*
 * Contract for a media reader: open a DataSpec to get a length, read through DataReader, ask for
 * the URI and response headers, and close, which may throw any of the listed built-in source
 * exceptions.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.DataReader;
import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public interface DataSource extends DataReader {
    public void addTransferListener(TransferListener listener);
    public void close() throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException;
    /**
     * Sources without headers need not override this; the default is the shared empty immutable
     * map.
     */
    public default Map getResponseHeaders() {
        return Collections.EMPTY_MAP;
    }
    public Uri getUri();
    /**
     * Must be called before reading; returns a long length for the opened data.
     */
    public long open(DataSpec dataSpec) throws IOException;
}
