/*
 * Builds the white-background share poster from fragment arguments read in onCreate, filling the
 * date parts, label box, base64 QR code, title and an HTML body. On Android N and later the body
 * is rewritten so each paragraph after the first starts with an inline img tag. imageGetter then
 * turns that tag's src into a drawable from resources. Earlier versions render the HTML unchanged.
 * When Glide has loaded the banner, a one-shot layout listener hands the poster's ScrollView to
 * the parent ShareDialog's setScrollScreenshot.
 */
package cn.telvato.sknews.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import cn.telvato.sknews.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分享海报的白色背景Fragment
 */
public class PosterWhiteFragment extends Fragment {

    /**
     * Set only in onCreate. time holds decimal seconds, and qrCode holds "header,base64 payload"
     * text.
     */
    private String title, content, time, bannerUrl, qrCode;
    private String shareLogoType;
    private ImageView bannerView;
    private ImageView qrCodeView;
    /**
     * A value of 1 fixes the body at exactly three lines with an end ellipsis.
     */
    private int contentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without these arguments the date and QR steps in populateView cannot run, so they must
        // be supplied before the view is created.
        if (getArguments() != null) {
            bannerUrl = getArguments().getString("posterBanner");
            qrCode = getArguments().getString("code");
            title = getArguments().getString("posterTitle");
            content = getArguments().getString("posterContent");
            time = getArguments().getString("posterTime");
            shareLogoType = getArguments().getString("shareLogoType");
            contentType = getArguments().getInt("contentType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poster_white, container, false);
        populateView(view);
        return view;
    }

    private void populateView(View view){
        ConstraintLayout titleBox = view.findViewById(R.id.title_box);
        // This local TextView shadows the content field, so the HTML string below is reached
        // through this.content.
        TextView content = view.findViewById(R.id.posterContent);
        TextView shareLogoText = view.findViewById(R.id.shaer_type_text);
        if(!"".equals(shareLogoType)){
            shareLogoText.setText(shareLogoType);
            titleBox.setVisibility(View.VISIBLE);
        }else{
            titleBox.setVisibility(View.GONE);
            // With no label box, the body gets a floor of 152dp, converted to pixels by
            // ScreenUtil.dpToPx.
            content.setMinHeight(ScreenUtil.dpToPx(getContext(), 152.0F));
        }

        // Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
        // 1500000000000. Non-digit text throws NumberFormatException.
        Date date = new Date(Long.valueOf(time+"000"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        TextView yearAndMonth = view.findViewById(R.id.time_years_month);
        yearAndMonth.setText(format.format(date));

        SimpleDateFormat weekFormat = new SimpleDateFormat("E");
        String weekZh = weekFormat.format(date);
        TextView week = view.findViewById(R.id.time_week3);
        // Shows just the final character of the default-locale short weekday. Under a Chinese
        // locale "周二" gives "二".
        week.setText(weekZh.substring(weekZh.length()-1, weekZh.length()));

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd日");
        TextView day = view.findViewById(R.id.time_day);
        String dayString = dayFormat.format(date);
        day.setText(dayString);

        qrCodeView = view.findViewById(R.id.qcode);
        // Only the text after the first comma is decoded. A value without a comma throws
        // ArrayIndexOutOfBoundsException.
        byte[] bytes = Base64.decode(qrCode.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        qrCodeView.setImageBitmap(bitmap);

        if("".equals(this.content)){
            content.setVisibility(View.GONE);
        }else{
            if(contentType == 1){
                // setLines fixes the height at three lines even for shorter text. setMaxLines and
                // the ellipsis cut longer text.
                content.setLines(3);
                content.setMaxLines(3);
                content.setEllipsize(TextUtils.TruncateAt.END);
            }
            Spanned spanned;
            // Logs the raw HTML before any rewriting.
            Logger.d(this.content);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                List<String> separate = new ArrayList<>();
                // For "<p>a</p><p>b</p>" the split gives "", "a</p>" and "b</p>". Index 0 holds
                // any text before the first tag and is dropped by the copy loop below, which
                // starts at 1.
                String[] spit = this.content.split("<p>");
                // Text without any "<p>" splits into a single element, so it is rendered without
                // imageGetter.
                if(spit.length > 1){
                    for(int i = 1; i < spit.length; i++){
                        separate.add(spit[i]);
                    }
                    // every paragraph after the first is prefixed with a dot image
                    StringBuffer sb = new StringBuffer();
                    for(int i = 0; i < separate.size(); i++){
                        if(i == 0){
                            // Each piece is trimmed, and the first one is reopened with a plain
                            // tag. The example becomes "<p>a</p><p><img .../>b</p>".
                            sb.append("<p>"+separate.get(i).toString().trim());
                        }else{
                            sb.append("<p><img src='2131233415'/>"+separate.get(i).toString().trim());
                        }
                    }
                    // Drops the last character of the rebuilt markup and stores the result back
                    // into the field.
                    this.content = sb.substring(0, sb.length()-1).toString();
                    // imageGetter resolves the inserted img tags. The null tag handler leaves
                    // unknown tags to the default handling.
                    spanned = Html.fromHtml(this.content, Html.FROM_HTML_MODE_COMPACT, imageGetter, null);
                }else{
                    spanned = Html.fromHtml(this.content, Html.FROM_HTML_MODE_COMPACT);
                }
            }else{
                // Before Android N the original markup is used as is, with no inserted images.
                spanned = Html.fromHtml(this.content);
            }
            // Trailing line breaks that fromHtml adds after blocks are trimmed, so no blank lines
            // remain under the text.
            content.setText(trimTrailingWhitespace(spanned));
        }

        TextView shareTitleView = view.findViewById(R.id.share_title_img);
        shareTitleView.setText(title);

        final ScrollView scrollView = view.findViewById(R.id.posterScrollView);

        bannerView = view.findViewById(R.id.share_banner_img);
        // The disk cache is disabled, so the banner is downloaded again on every load. Returning
        // false in both callbacks keeps Glide's normal handling.
        Glide.with(this).load(bannerUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The image is only bound at this point, so the capture waits for the next layout
                // pass, when the banner has been measured.
                bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the capture a single call. The cast
                        // throws ClassCastException unless the parent fragment is a ShareDialog.
                        bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ((ShareDialog)getParentFragment()).setScrollScreenshot(scrollView);
                    }
                });
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(bannerView);

    }

    // helper function to remove trailing whitespace
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        // A null input gives an empty string.
        if(source == null)
            return "";

        // Pre-decrementing starts the scan at the last index. For "x\n\n" it skips two newlines
        // and stops at index 0.
        int i = source.length();

        // loop back to the last non-whitespace character
        while(--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        // Continuing the example, i is 0, so "x" is returned. All-whitespace input ends with i at
        // -1 and returns an empty sequence.
        return source.subSequence(0, i+1);
    }

    /**
     * Html.fromHtml calls this for each img tag during populateView, while getContext() is
     * available.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The src text must be a decimal integer, or parseInt throws NumberFormatException. It
            // is used directly as a drawable resource id.
            int id = Integer.parseInt(source);
            Drawable d = ContextCompat.getDrawable(getContext(), id);
            // A drawable starts with empty bounds, which would give it no space in the text. Here
            // it is 1 px wide and 100 px tall.
            d.setBounds(0, 0, 1, 100);
            return d;
        }
    };
}
