/*
 * A reader of whole transport-stream sections (Scte35Reader is one). It is ExoPlayer's
 * SectionPayloadReader under the name the copied readers use: init gets the timestamp adjuster, the
 * extractor output and the track id generator, and consume gets one complete section.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;

public interface SectionReader extends SectionPayloadReader {
}
