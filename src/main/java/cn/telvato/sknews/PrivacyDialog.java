/*
 * Shows a borderless consent dialog whose body text carries two clickable titles, each opening a
 * web page in WebEventActivity. onCreate inflates the layout, and initViews wires the agree and
 * cancel buttons, each of which dismisses the dialog first and then notifies the optional listener
 * given through setListener. buildPrivacyText scans the fixed body text and lays a
 * ColoredClickableSpan over every occurrence of each bracketed title.
 */
package cn.telvato.sknews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.telvato.sknews.ui.activity.WebEventActivity;

import com.orhanobut.logger.Logger;

public class PrivacyDialog extends Dialog {

	private TextView agreeView;
	private TextView contentView;
	private TextView cancelView;
	private TextView titleView;
	private  String agreeText;
	private  String cancelText;
	/**
	 * This may stay null; both button handlers check it, so the dialog works without a listener.
	 */
	private PrivacyDialogListener listener;

	private Context context;

	public PrivacyDialog(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_user_dialog);
		initViews();
	}

	private void initViews() {
		agreeView = (TextView) findViewById(R.id.tv_agree);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentView = (TextView) findViewById(R.id.tv_1);
		cancelView = (TextView) findViewById(R.id.tv_cancel);

		// A zero color is fully transparent and a zero dim amount leaves the screen behind
		// unchanged, so only the layout's own drawing is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setDimAmount(0.0f);

		// Without LinkMovementMethod the clickable spans in the body would not receive taps.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		if(!TextUtils.isEmpty(agreeText)) {
			agreeView.setText(agreeText);
		}

		if(!TextUtils.isEmpty(cancelText)) {
			cancelView.setText(cancelText);
		}
		// Outside taps are ignored, but the back key still cancels, and that path dismisses
		// without calling either listener method.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		agreeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null) {
					listener.onAgree();
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null) {
					listener.cancelClick();
				}
			}
		});
		SpannableString spannableString = buildPrivacyText();
		contentView.setText(spannableString);
		titleView.setText("欢迎使用实况时报");

	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public PrivacyDialog setListener(PrivacyDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public interface PrivacyDialogListener {
		void onAgree();
		void cancelClick();
	}

	/**
	 * 设置隐私政策
	 */
	private SpannableString buildPrivacyText() {
		String content = "本应用尊重并保护所有用的个人隐私权，为了给您提供更准确、更有个性化的服务，本应用会按照隐私政策的规定使用和披露您的个人信息，可阅读《用户协议》和《隐私政策》。";
		SpannableString spannableString = new SpannableString(content);
		int startIndex2 = 0;
		while (true){

			// 6 is the length of the bracketed title, so each span covers exactly the title.
			// startIndex2 then moves past the match, so the next search finds only later
			// occurrences, and the loop ends when indexOf returns -1.
			int endIndex2 = 6;
			int startIndex = content.indexOf("《用户协议》", startIndex2);
			if (startIndex > -1){
				startIndex2 = startIndex + endIndex2;
			}else {
				break;
			}

			ColoredClickableSpan clickableSpan3 = new ColoredClickableSpan(Color.rgb(0xed, 0xa2, 0), Color.parseColor("#2440B3"), ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.white)) {
				@Override
				public void onSpanClick(View widget) {
					Logger.d("点击了用户协议");
					// The cast on the next line assumes the dialog was built with an Activity
					// context; any other Context throws ClassCastException on click.
					WebEventActivity.start(getContext(), "http://a.newsapp.example//index.php?c=user&a=regprotocol");
					((Activity)context).overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left2);
				}
			};
			spannableString.setSpan(clickableSpan3, startIndex, startIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		}

		int startIndex = 0;
		while (true){

			int endIndex2 = 6;
			// Here the variables swap roles: startIndex2 holds the match and startIndex its end.
			// For example, a match at 60 gives a span from 60 to 66.
			startIndex2 = content.indexOf("《隐私政策》", startIndex);
			if (startIndex2 > -1){
				startIndex = startIndex2 + endIndex2;
			}else {
				break;
			}
			ColoredClickableSpan clickableSpan3 = new ColoredClickableSpan(Color.rgb(0xed, 0xa2, 0), Color.parseColor("#2440B3"), ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.white)) {
				@Override
				public void onSpanClick(View widget) {
					Logger.d("隐私政策");
					WebEventActivity.start(getContext(), "http://a.newsapp.example//newsapp/index.php/index/Protocol/privacyPolicy");
					((Activity)context).overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left2);

				}
			};
			spannableString.setSpan(clickableSpan3, startIndex2, startIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		}

		return spannableString;
	}


}
