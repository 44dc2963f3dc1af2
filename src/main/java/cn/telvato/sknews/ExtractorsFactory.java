package cn.telvato.sknews;

import com.google.android.exoplayer2.extractor.Extractor;

/** Factory for arrays of {@link Extractor} instances. */
public interface ExtractorsFactory {

  /** Returns an array of new {@link Extractor} instances. */
  Extractor[] createExtractors();
}
