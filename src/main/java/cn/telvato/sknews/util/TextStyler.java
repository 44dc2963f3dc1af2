/*
 * Builds a SpannableStringBuilder piece by piece through a fluent builder. The caller gives the
 * current text segment, sets styles on it, then calls append to flush that segment and start the
 * next one, or create to flush it and get the result. Each flush appends the pending text to the
 * buffer, covers its range with one span per style that was set, and resets each of those styles.
 * Styles therefore never carry over from one segment to the next. Only foreground colour, bold and
 * absolute size have public setters; the other style fields are read during a flush.
 */
package cn.telvato.sknews.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import cn.telvato.sknews.MyApplication;

public class TextStyler {
    public static FormattedText from(CharSequence text) {
        return new FormattedText(text);
    }

    /**
     * Holds the pending text, the style settings for that text and the output buffer; one instance
     * is meant for a single chain of calls.
     */
    public static class FormattedText {
        private CharSequence text;
        private int flags;
        /**
         * Marks a colour as not set; colours equal to this value produce no span.
         */
        private int unsetColor = 0x12000000;
        private int foregroundColor;
        private int backgroundColor;
        private boolean leadingMarginEnabled;
        private int leadingFirstIndent;
        private int leadingRestIndent;
        private int quoteColor;
        private boolean bulletEnabled;
        private int bulletGapWidth;
        private int bulletColor;
        private float relativeSize;
        private float scaleX;
        private boolean strikethrough;
        private boolean underline;
        private boolean superscript;
        private boolean subscript;
        private boolean bold;
        private boolean italic;
        private boolean boldItalic;
        private int absoluteSize;
        private String typeface;
        private Layout.Alignment alignment;
        private boolean useBitmapImage;
        private Bitmap bitmap;
        private boolean useDrawableImage;
        private Drawable drawable;
        private boolean useUriImage;
        private Uri imageUri;
        private boolean useResImage;
        private int imageResId;
        private ClickableSpan clickSpan;
        private String url;
        private boolean blurEnabled;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        private SpannableStringBuilder buffer;

        private FormattedText(CharSequence text) {
            this.text = text;
            // The span flag used for the current segment; applySpans resets it to this value after
            // every flush.
            flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = unsetColor;
            backgroundColor = unsetColor;
            quoteColor = unsetColor;
            // -1 means no relative size and no horizontal scale is set; any other value adds the
            // span.
            relativeSize = -1;
            scaleX = -1;
            buffer = new SpannableStringBuilder();
        }

        /**
         * The setters called before append style the previous text; the new text takes the setters
         * called after append.
         */
        public FormattedText append(CharSequence next) {
            applySpans();
            text = next;
            return this;
        }

        private void applySpans() {
            // s and e bracket only the text appended in this call, so each span covers exactly
            // this segment.
            int s = buffer.length();
            buffer.append(text);
            int e = buffer.length();

            if (foregroundColor != unsetColor) {
                buffer.setSpan(new ForegroundColorSpan(foregroundColor), s, e, flags);
                foregroundColor = unsetColor;
            }
            if (backgroundColor != unsetColor) {
                buffer.setSpan(new BackgroundColorSpan(backgroundColor), s, e, flags);
                backgroundColor = unsetColor;
            }
            if (leadingMarginEnabled) {
                buffer.setSpan(new LeadingMarginSpan.Standard(leadingFirstIndent, leadingRestIndent), s, e, flags);
                leadingMarginEnabled = false;
            }
            if (quoteColor != unsetColor) {
                // Quote and bullet spans use flag 0 instead of the flags field.
                buffer.setSpan(new QuoteSpan(quoteColor), s, e, 0);
                quoteColor = unsetColor;
            }
            if (bulletEnabled) {
                buffer.setSpan(new BulletSpan(bulletGapWidth, bulletColor), s, e, 0);
                bulletEnabled = false;
            }
            if (relativeSize != -1) {
                buffer.setSpan(new RelativeSizeSpan(relativeSize), s, e, flags);
                relativeSize = -1;
            }
            if (scaleX != -1) {
                buffer.setSpan(new ScaleXSpan(scaleX), s, e, flags);
                scaleX = -1;
            }
            if (strikethrough) {
                buffer.setSpan(new StrikethroughSpan(), s, e, flags);
                strikethrough = false;
            }
            if (underline) {
                buffer.setSpan(new UnderlineSpan(), s, e, flags);
                underline = false;
            }
            if (superscript) {
                buffer.setSpan(new SuperscriptSpan(), s, e, flags);
                superscript = false;
            }
            if (subscript) {
                buffer.setSpan(new SubscriptSpan(), s, e, flags);
                subscript = false;
            }
            if (bold) {
                buffer.setSpan(new StyleSpan(Typeface.BOLD), s, e, flags);
                bold = false;
            }
            if (italic) {
                buffer.setSpan(new StyleSpan(Typeface.ITALIC), s, e, flags);
                italic = false;
            }
            if (boldItalic) {
                buffer.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), s, e, flags);
                boldItalic = false;
            }
            if (typeface != null) {
                buffer.setSpan(new TypefaceSpan(typeface), s, e, flags);
                typeface = null;
            }
            if (alignment != null) {
                buffer.setSpan(new AlignmentSpan.Standard(alignment), s, e, flags);
                alignment = null;
            }
            // Only one image span is added per segment, chosen in this order: bitmap, drawable,
            // URI, then resource id. The image is drawn over the segment's whole character range.
            if (useBitmapImage || useDrawableImage || useUriImage || useResImage) {
                if (useBitmapImage) {
                    // The bitmap and URI variants need a Context, so they use the application
                    // instance from MyApplication.
                    buffer.setSpan(new ImageSpan(MyApplication.getInstance(), bitmap), s, e, flags);
                    bitmap = null;
                    useBitmapImage = false;
                } else if (useDrawableImage) {
                    buffer.setSpan(new ImageSpan(drawable), s, e, flags);
                    drawable = null;
                    useDrawableImage = false;
                } else if (useUriImage) {
                    buffer.setSpan(new ImageSpan(MyApplication.getInstance(), imageUri), s, e, flags);
                    imageUri = null;
                    useUriImage = false;
                } else {
                    buffer.setSpan(new ImageSpan(MyApplication.getInstance(), imageResId), s, e, flags);
                    imageResId = 0;
                    useResImage = false;
                }
            }
            if (clickSpan != null) {
                buffer.setSpan(clickSpan, s, e, flags);
                clickSpan = null;
            }
            if (url != null) {
                buffer.setSpan(new URLSpan(url), s, e, flags);
                url = null;
            }
            if (blurEnabled) {
                buffer
                        .setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), s, e, flags);
                blurEnabled = false;
            }
            // A size of 0 means no absolute size, so passing 0 to setFontSize adds no span.
            if (absoluteSize != 0) {
                buffer.setSpan(new AbsoluteSizeSpan(absoluteSize), s, e, flags);
                absoluteSize = 0;
            }
            flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }

        public FormattedText setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        public FormattedText setBold() {
            bold = true;
            return this;
        }

        /**
         * Flushes the last pending segment and returns the buffer itself, which later appends on
         * this builder would keep changing.
         */
        public SpannableStringBuilder create() {
            applySpans();
            return buffer;
        }

        public FormattedText setFontSize(int size) {
            absoluteSize = size;
            return this;
        }
    }
}
