/*
 * Shared ExtractorsFactory whose no-argument method hands the work to DefaultExtractors.create().
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final DefaultExtractorsFactory INSTANCE = new DefaultExtractorsFactory();

    private DefaultExtractorsFactory() {}

    @Override
    public final Extractor[] createExtractors() {
        return DefaultExtractors.create();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        // Uses the interface default, which in ExoPlayer ignores both arguments and calls the
        // no-argument createExtractors above.
        return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
    }

}
