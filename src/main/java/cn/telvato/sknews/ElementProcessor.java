package cn.telvato.sknews;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

interface ElementProcessor {

  /**
   * Returns the type of the element with ID {@code id}.
   */
  int getElementType(int id);

  /**
   * Returns whether the element with ID {@code id} is a level 1 element.
   */
  boolean isLevel1Element(int id);

  /**
   * Called when a new master element is encountered.
   */
  void startMasterElement(int id, long contentPosition, long contentSize) throws ParserException;

  /**
   * Called when the end of a master element is reached.
   */
  void endMasterElement(int id) throws ParserException;

  /**
   * Called when an integer element is encountered.
   */
  void integerElement(int id, long value) throws ParserException;

  /**
   * Called when a float element is encountered.
   */
  void floatElement(int id, double value);

  /**
   * Called when a string element is encountered.
   */
  void stringElement(int id, String value) throws ParserException;

  /**
   * Called when a binary element is encountered.
   *
   * @param id The element ID.
   * @param contentsSize The number of bytes in the element.
   * @param input The input from which the binary data can be read.
   */
  void binaryElement(int id, int contentsSize, ExtractorInput input) throws IOException, InterruptedException;

}
