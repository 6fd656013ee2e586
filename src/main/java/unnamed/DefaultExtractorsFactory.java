package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    /**
     * Single shared instance; the private constructor keeps it the only one, and
     * createExtractorsFor hands it to the helper.
     */
    public static final DefaultExtractorsFactory INSTANCE = new DefaultExtractorsFactory();

    private DefaultExtractorsFactory() {}

    @Override
    public final Extractor[] createExtractors() {
        return DefaultExtractors.create();
    }

    @Override
    public Extractor[] createExtractorsFor(Uri uri, Map responseHeaders) {
        return ExtractorsFactoryUtil.createExtractorsFor(this, uri, responseHeaders);
    }

}
