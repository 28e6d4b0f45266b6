/*
 * Gives ExoPlayer only plain MP4 extractors, by delegating to Mp4Extractor's factory. Having no
 * state, it is shared through one INSTANCE.
 */
package media.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

public final class Mp4ExtractorsFactory implements ExtractorsFactory {

  public static final Mp4ExtractorsFactory INSTANCE = new Mp4ExtractorsFactory();

  @Override
  public Extractor[] createExtractors() {
    return Mp4Extractor.FACTORY.createExtractors();
  }
}
