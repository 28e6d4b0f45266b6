/*
 * Supplies ExoPlayer with extractors for Ogg streams by returning whatever OggExtractor's own
 * factory creates, and exposes one shared instance so callers need not construct their own.
 */
package app.media2;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;

/**
 * An {@link ExtractorsFactory} that delegates to {@link OggExtractor}.
 */
public final class OggExtractorsFactory implements ExtractorsFactory {

  public static final OggExtractorsFactory INSTANCE = new OggExtractorsFactory();

  @Override
  public final Extractor[] createExtractors() {
    return OggExtractor.FACTORY.createExtractors();
  }
}
