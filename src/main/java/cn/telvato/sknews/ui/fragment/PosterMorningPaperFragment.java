/*
 * Builds the morning-paper share poster from fragment arguments read in onCreate: a timestamp in
 * seconds, title, banner URL, base64 QR code, an optional label and an HTML body made of
 * paragraphs. populateView shows or hides the label box and writes year/month, the weekday
 * character and the day. It then strips the paragraph tags so the first three paragraphs fill
 * three separate TextViews. Once Glide delivers the banner, a one-shot layout listener passes the
 * image box to the parent ShareDialog's setLayoutScreenshot, so the capture happens after the
 * banner is laid out.
 */
package cn.telvato.sknews.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ShareDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.codeboy.android.aligntextview.AlignTextView;

public class PosterMorningPaperFragment extends Fragment {

    private String bannerUrl, qrCode;
    /**
     * shareLogoType is the label text for the title box. An empty string hides that box.
     */
    private String title, content, time, shareLogoType;
    private ImageView bannerView, qrCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // populateView needs time and qrCode from these arguments, so the fragment must be created
        // with them set.
        if (getArguments() != null) {
            bannerUrl = getArguments().getString("posterBanner");
            qrCode = getArguments().getString("code");
            title = getArguments().getString("posterTitle");
            content = getArguments().getString("posterContent");
            time = getArguments().getString("posterTime");
            shareLogoType = getArguments().getString("shareLogoType");
            getArguments().getInt("contentType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_poster_morning_paper, container, false);
        populateView(view);
        return view;
    }

    private void populateView(View view){
        ConstraintLayout titleBox = view.findViewById(R.id.title_box);
        TextView shareLogoText = view.findViewById(R.id.shaer_type_text);
        // Only an exact empty string hides the label box. Any other value is shown as the label.
        if(!"".equals(shareLogoType)){
            shareLogoText.setText(shareLogoType);
            titleBox.setVisibility(View.VISIBLE);
        }else{
            titleBox.setVisibility(View.GONE);
        }

        // Seconds become milliseconds by appending three zeros, e.g. "1500000000" becomes
        // 1500000000000. Non-digit text throws NumberFormatException.
        Date date = new Date(Long.valueOf(time+"000"));

        // Year and two-digit month separated by a slash.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        TextView yearAndMonth = view.findViewById(R.id.time_years_month);
        yearAndMonth.setText(format.format(date));

        SimpleDateFormat weekFormat = new SimpleDateFormat("E");
        String weekZh = weekFormat.format(date);
        TextView week = view.findViewById(R.id.time_week3);
        // Only the last character of the default-locale short weekday is shown. Under a Chinese
        // locale "周五" gives "五".
        week.setText(weekZh.substring(weekZh.length()-1, weekZh.length()));

        // Two-digit day followed by the literal 日, e.g. day 5 gives "05日".
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd日");
        TextView day = view.findViewById(R.id.time_day);
        String dayString = dayFormat.format(date);
        day.setText(dayString);

        qrCodeView = view.findViewById(R.id.qcode);
        // Decodes only the text after the first comma of the "header,payload" string. A value
        // without a comma throws ArrayIndexOutOfBoundsException.
        byte[] bytes = Base64.decode(qrCode.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        qrCodeView.setImageBitmap(bitmap);

        TextView content1 = view.findViewById(R.id.posterContent);
        TextView content2 = view.findViewById(R.id.posterContent1);
        TextView content3 = view.findViewById(R.id.posterContent2);
        if("".equals(content)){
            content1.setVisibility(View.GONE);
        }else{
            // Dropping opening tags and splitting on closing tags gives one entry per paragraph,
            // e.g. "<p>a</p><p>b</p><p>c</p>" becomes "a", "b", "c". The body needs at least three
            // paragraphs, or spt[1] or spt[2] throws ArrayIndexOutOfBoundsException.
            String contents = content.replace("<p>", "");
            String[] spt = contents.split("</p>");
            content1.setText(spt[0]);
            content2.setText(spt[1]);
            content3.setText(spt[2]);
        }

        AlignTextView shareTitleView = view.findViewById(R.id.share_title_img);
        shareTitleView.setText(title);

        final ConstraintLayout imgBox = view.findViewById(R.id.share_img_box);

        bannerView = view.findViewById(R.id.share_banner_img);
        // The disk cache is switched off for this request, so the banner is fetched on every load.
        // Returning false from both callbacks leaves the normal display and failure handling to
        // Glide.
        Glide.with(this).load(bannerUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The image is only bound at this point, so the capture is deferred to the next
                // layout pass, when the banner has its size.
                bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first keeps the capture to a single call. The
                        // parent fragment must be a ShareDialog for the cast to succeed.
                        bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ((ShareDialog)getParentFragment()).setLayoutScreenshot(imgBox);
                    }
                });
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(bannerView);

    }

}
