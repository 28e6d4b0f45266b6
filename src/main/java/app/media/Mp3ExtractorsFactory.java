/*
 * ExoPlayer extractor factory that offers only the library's MP3 extractor, shared through one
 * stateless instance.
 */
package app.media;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

import java.util.Map;

public final class Mp3ExtractorsFactory implements ExtractorsFactory {
    public static final Mp3ExtractorsFactory INSTANCE = new Mp3ExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        // Delegates to Mp3Extractor.FACTORY, which supplies fresh extractors on each call.
        return Mp3Extractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The URI overload is the library default, which ignores the URI and headers.
        return ExtractorsFactory.super.createExtractors(uri, map);
    }
}
