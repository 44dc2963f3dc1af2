package cn.telvato.sknews;

/** Factory for arrays of {@link Extractor} instances. */
public interface ExtractorsFactory {

  /** Returns an array of new {@link Extractor} instances. */
  Extractor[] createExtractors();
}
