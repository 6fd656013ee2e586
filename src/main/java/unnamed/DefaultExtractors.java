package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

final class DefaultExtractors {

    private DefaultExtractors() {
    }

    // Radio stations stream MP3, AAC (ADTS) or Ogg; new instances each call, as extractors keep state.
    static Extractor[] create() {
        return new Extractor[] {new Mp3Extractor(), new AdtsExtractor(), new OggExtractor()};
    }
}
