/*
 * Builds the blue-background share poster from values that onCreate reads out of the fragment
 * arguments: a timestamp in seconds, a title, an HTML body, a base64 QR code image and a banner
 * URL. onCreateView inflates the layout, and populateView fills it. It splits the timestamp into
 * year, weekday, day, month number and an English month abbreviation. Once Glide delivers the
 * banner, a one-shot layout listener hands the poster's ScrollView to the parent ShareDialog, so
 * the capture starts only after the banner is laid out. onCreate must run before onCreateView,
 * because populateView reads the fields it sets.
 */
package cn.telvato.sknews.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ShareDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * 分享海报的蓝色背景Fragment
 */
public class PosterBlueFragment extends Fragment {

    /**
     * Filled only by onCreate. time is a string of decimal seconds, and qrCode is "header,base64
     * payload" text.
     */
    private String title, content, time, bannerUrl, qrCode;
    private ImageView bannerView, qrCodeView;
    private AlignTextView contentView;
    /**
     * A value of 1 clamps the body text to three lines with a trailing ellipsis. Any other value
     * leaves the length open.
     */
    private int contentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and populateView cannot build the date or the
        // QR image, so the fragment must be created with these keys set.
        if (getArguments() != null) {
            bannerUrl = getArguments().getString("posterBanner");
            qrCode = getArguments().getString("code");
            title = getArguments().getString("posterTitle");
            content = getArguments().getString("posterContent");
            time = getArguments().getString("posterTime");
            contentType = getArguments().getInt("contentType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poster_blue, container, false);
        populateView(view);
        return view;
    }

    private void populateView(View view){
        // Appending "000" turns seconds into milliseconds without arithmetic, e.g. "1500000000"
        // becomes 1500000000000. The string must hold digits only, or Long.valueOf throws
        // NumberFormatException.
        Date date = new Date(Long.valueOf(time+"000"));
        TextView years = view.findViewById(R.id.date_bottom_years);
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        years.setText(format.format(date));

        TextView week = view.findViewById(R.id.date_bottom_week);
        SimpleDateFormat weekFromat = new SimpleDateFormat("E");
        String weekZh = weekFromat.format(date);
        // Keeps only the last character of the default-locale short weekday name and prefixes it
        // with 星期. Under a Chinese locale, "周三" gives "星期三".
        weekZh = "星期"+weekZh.substring(weekZh.length()-1, weekZh.length());
        week.setText(weekZh);

        TextView day = view.findViewById(R.id.date_right);
        SimpleDateFormat dayFromat = new SimpleDateFormat("dd");
        day.setText(dayFromat.format(date));

        TextView month = view.findViewById(R.id.date_left);
        SimpleDateFormat monthFromat = new SimpleDateFormat("MM");
        month.setText(monthFromat.format(date));
        TextView monthTxt = view.findViewById(R.id.month);
        // The two-digit month text is parsed back to a number for the lookup, e.g. "03" becomes 3,
        // which maps to "MAR".
        String monthZh = getMonthAbbreviation(Integer.valueOf(monthFromat.format(date)));
        monthTxt.setText(monthZh);

        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);

        contentView = view.findViewById(R.id.content);
        // Only the exact empty string hides the body. Any other text, including whitespace, is
        // rendered as HTML.
        if("".equals(content)){
            contentView.setVisibility(View.GONE);
        }else{
            if(contentType == 1){
                contentView.setMaxLines(3);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
            }
            Spanned spanned;
            // From Android N onward the mode flag is passed. Older versions fall back to the
            // one-argument fromHtml, which has no such flag.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
            }else{
                spanned = Html.fromHtml(content);
            }
            // Html.fromHtml closes block elements with line breaks, which would leave blank lines
            // under the text. Those trailing characters are cut off here.
            contentView.setText(trimTrailingWhitespace(spanned));
        }

        qrCodeView = view.findViewById(R.id.code);
        // Only the part after the first comma is decoded. A value without a comma throws
        // ArrayIndexOutOfBoundsException at index 1.
        byte[] bytes = Base64.decode(qrCode.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        qrCodeView.setImageBitmap(bitmap);

        final ScrollView scrollView = view.findViewById(R.id.scrollView_box);

        bannerView = view.findViewById(R.id.banner);
        // Keeps the banner out of a hardware bitmap, since hardware bitmaps cannot be drawn onto a
        // software Canvas. The same chain also turns off the disk cache, so each load fetches the
        // image again.
        RequestOptions options = new RequestOptions().disallowHardwareConfig();
        Glide.with(this).load(bannerUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide run its normal failure handling. No screenshot is
                // requested when the banner fails.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The banner is only bound to the view at this point, so the capture waits for the
                // next layout pass, when the image has been measured.
                bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the capture run once, however many
                        // layout passes follow. The cast requires the parent fragment to be a
                        // ShareDialog, or it throws ClassCastException.
                        bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ((ShareDialog)getParentFragment()).setScrollScreenshot(scrollView);
                    }
                });
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .into(bannerView);

    }

    private String getMonthAbbreviation(int month){
        // month must lie in 1..12 and is shifted to a zero-based index, e.g. 12 picks "DEC".
        // Values outside that range throw ArrayIndexOutOfBoundsException.
        return "JAN_FEB_MAR_APR_MAY_JUN_JUL_AUG_SEP_OCT_NOV_DEC".split("_")[month-1];
    }

    // helper function to remove trailing whitespace
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        // A null input gives an empty string rather than throwing.
        if(source == null)
            return "";

        // The loop pre-decrements, so it starts at the last index. For "ab \n" it checks '\n' and
        // ' ', then stops on 'b' at index 1.
        int i = source.length();

        // loop back to the last non-whitespace character
        while(--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        // Continuing the example, i is 1, so "ab" is returned. All-whitespace input leaves i at -1
        // and returns an empty sequence.
        return source.subSequence(0, i+1);
    }

}
