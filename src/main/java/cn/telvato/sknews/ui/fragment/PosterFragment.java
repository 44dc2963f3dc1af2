/*
 * Renders one shareable poster from fragment arguments: a title image chosen by post type, a date
 * line, a stroked title, optional HTML body text, a Base64 QR code and a banner image. Both images
 * load through Glide, and each load attaches a one-shot layout listener. The three flags below are
 * shared by these listeners, so whichever image lays out last, the enclosing ShareDialog receives
 * the scroll view exactly once through setScrollScreenshot. The fragment must therefore be hosted
 * as a child of ShareDialog.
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
import cn.telvato.sknews.util.AlignTextView;
import cn.telvato.sknews.util.RedStrokeSpan;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PosterFragment extends Fragment {

	/**
	 * Filled from the arguments bundle in onCreate and read by initViews, so onCreate must have
	 * run with arguments set before the view is built.
	 */
	private String posterTitle, posterContent, posterTime, bannerUrl, qrCode, postType, brandImage;
	/**
	 * Selects body truncation: only the value 1 cuts the content to 57 characters.
	 */
	private int contentType;
	private ImageView bannerView, qrView, titleImageView;
	private AlignTextView contentView;

	// The parent is notified once, after both the banner and the title image are laid out
	private boolean bannerReady = false, titleReady = false, notified = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These keys must match the ones the creator puts into the bundle; without a bundle every
		// field stays null or 0.
		if (getArguments() != null) {
			bannerUrl = getArguments().getString("posterBanner");
			qrCode = getArguments().getString("code");
			posterTitle = getArguments().getString("posterTitle");
			posterContent = getArguments().getString("posterContent");
			posterTime = getArguments().getString("posterTime");
			contentType = getArguments().getInt("contentType");
			postType = getArguments().getString("hposttype");
			brandImage = getArguments().getString("pinpaiimg");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This local is the inflated root, distinct from the contentView field, which initViews
		// later assigns to the body text view.
		View contentView = inflater.inflate(R.layout.fragment_poster_yellow, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initViews(View root) {
		final ScrollView scrollView = (ScrollView) root.findViewById(R.id.scrollView_box);
		titleImageView = (ImageView) root.findViewById(R.id.title_img);

		// Types 1 to 3 load the brand image into the title slot and set titleReady only after it
		// is laid out; type 4 has no title image and is ready at once; any other value leaves
		// titleReady false, so the parent is never notified.
		switch (postType) {
		case "1":
			// No disk cache and no hardware bitmap config, so the loaded image stays an ordinary
			// bitmap that can be drawn into a software Bitmap canvas.
			Glide.with(this).load("https://static.example/" + brandImage).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
						boolean isFirstResource) {
					return false;
				}

				// Returning false lets Glide still set the drawable on the view itself; readiness
				// is decided later, in the layout listener.
				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
						DataSource dataSource, boolean isFirstResource) {
					// Waits for a layout pass in which the view really holds the drawable, then
					// removes itself so the check runs once; it notifies here only if the banner
					// finished first.
					titleImageView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (titleImageView.getDrawable() != null) {
										titleReady = true;
										titleImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										if (bannerReady && !notified) {
											notified = true;
											ShareDialog shareDialogFragment = (ShareDialog) getParentFragment();
											shareDialogFragment.setScrollScreenshot(scrollView);
										}
									}
								}
							});
					return false;
				}
			}).diskCacheStrategy(DiskCacheStrategy.NONE)
					.apply(new RequestOptions().disallowHardwareConfig()).into(titleImageView);
			break;
		case "2":
			// Same load and readiness handshake as type 1.
			Glide.with(this).load("https://static.example/" + brandImage).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
						boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
						DataSource dataSource, boolean isFirstResource) {
					titleImageView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (titleImageView.getDrawable() != null) {
										titleReady = true;
										titleImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										if (bannerReady && !notified) {
											notified = true;
											ShareDialog shareDialogFragment = (ShareDialog) getParentFragment();
											shareDialogFragment.setScrollScreenshot(scrollView);
										}
									}
								}
							});
					return false;
				}
			}).diskCacheStrategy(DiskCacheStrategy.NONE)
					.apply(new RequestOptions().disallowHardwareConfig()).into(titleImageView);
			break;
		case "3":
			// Same load and readiness handshake as type 1.
			Glide.with(this).load("https://static.example/" + brandImage).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
						boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
						DataSource dataSource, boolean isFirstResource) {
					titleImageView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (titleImageView.getDrawable() != null) {
										titleReady = true;
										titleImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										if (bannerReady && !notified) {
											notified = true;
											ShareDialog shareDialogFragment = (ShareDialog) getParentFragment();
											shareDialogFragment.setScrollScreenshot(scrollView);
										}
									}
								}
							});
					return false;
				}
			}).diskCacheStrategy(DiskCacheStrategy.NONE)
					.apply(new RequestOptions().disallowHardwareConfig()).into(titleImageView);
			break;
		case "4":
			titleReady = true;
			break;
		}

		// posterTime holds seconds; appending three zeros turns it into milliseconds, e.g.
		// "1500000000" becomes 1500000000000. A non-numeric or null value makes Long.valueOf
		// throw.
		Date date = new Date(Long.valueOf(posterTime + "000"));

		TextView time = (TextView) root.findViewById(R.id.date_bottom_years);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm "); // 创建一个日期格式化对象
		SimpleDateFormat sdf = new SimpleDateFormat("E"); // 创建一个日期格式化对象
		String weekday = sdf.format(date);
		// Keeps only the last character of the short day name, because the literal 星期 is prepended
		// below; under a Chinese default locale 周五 yields 五.
		weekday = weekday.substring(weekday.length() - 1, weekday.length());

		time.setText(simpleDateFormat.format(date) + "星期" + weekday);

		AlignTextView titleView = (AlignTextView) root.findViewById(R.id.title);
		Spanny spanny = new Spanny();
		// RedStrokeSpan covers the whole title text.
		spanny.append(posterTitle, new RedStrokeSpan());
		titleView.setText(spanny);

		contentView = (AlignTextView) root.findViewById(R.id.content);
		// Only an exactly empty string hides the body; a null value goes to the else branch.
		if ("".equals(posterContent)) {
			contentView.setVisibility(View.GONE);
		} else {
			// Truncation counts raw characters before HTML parsing, so tags count too; a
			// 60-character string becomes 57 characters plus "...", 60 in total.
			if (contentType == 1 && posterContent.length() > 57) {
				posterContent = posterContent.substring(0, 57) + "...";
			}
			Spanned post_content;
			// FROM_HTML_MODE_COMPACT exists from API 24; older releases use the single-argument
			// overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				post_content = Html.fromHtml(posterContent, Html.FROM_HTML_MODE_COMPACT);
			} else {
				post_content = Html.fromHtml(posterContent);
			}
			// Parsed HTML often ends in newlines from closing block tags; trimming keeps them from
			// adding blank space under the text.
			contentView.setText(trimTrailing(post_content));
		}

		qrView = (ImageView) root.findViewById(R.id.code);
		// The QR string must contain a comma, and only the piece after the first comma is decoded
		// as Base64; with no comma, index 1 is out of bounds.
		byte[] b = Base64.decode(qrCode.split(",")[1], Base64.DEFAULT);
		// decodeByteArray returns null for bytes it cannot decode, which leaves the view empty.
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		qrView.setImageBitmap(bitmap);

		bannerView = (ImageView) root.findViewById(R.id.banner);

		RequestOptions options = new RequestOptions().disallowHardwareConfig();

		// Banner side of the handshake: it mirrors the title listener but notifies only if
		// titleReady is already set, either by a title load or by type 4.
		Glide.with(this).load(bannerUrl).listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
					boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
					DataSource dataSource, boolean isFirstResource) {
				bannerView.getViewTreeObserver()
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (bannerView.getDrawable() != null) {
									bannerReady = true;
									bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									if (titleReady && !notified) {
										notified = true;
										ShareDialog shareDialogFragment = (ShareDialog) getParentFragment();
										shareDialogFragment.setScrollScreenshot(scrollView);
									}
								}
							}
						});
				return false;
			}
		}).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(bannerView);
	}

	/**
	 * Returns the text without trailing whitespace; null yields an empty string.
	 */
	public static CharSequence trimTrailing(CharSequence text) {
		if (text == null)
			return "";

		int len = text.length();
		// Moves len back from the last index while the characters are whitespace. For "ab  " len
		// stops at 1, so subSequence(0, 2) gives "ab"; all-whitespace input ends at -1 and yields
		// an empty sequence.
		while (--len >= 0 && Character.isWhitespace(text.charAt(len))) {
		}

		return text.subSequence(0, len + 1);
	}
}
