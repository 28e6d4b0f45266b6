/*
 * Gives ExoPlayer only fragmented MP4 extractors, by delegating to FragmentedMp4Extractor's own
 * factory. The class has no fields, so the single shared INSTANCE serves every caller.
 */
package media.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {

  public static final FragmentedMp4ExtractorsFactory INSTANCE = new FragmentedMp4ExtractorsFactory();

  @Override
  public Extractor[] createExtractors() {
    return FragmentedMp4Extractor.FACTORY.createExtractors();
  }
}
