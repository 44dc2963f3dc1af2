/*
 * Shows download progress in a horizontal progress dialog through a custom inflated layout. setMax
 * and setProgress drive that layout's bar and two text views instead of the built-in ones. The
 * views are inflated in the constructor, so these setters work even before onCreate attaches the
 * layout as the dialog content.
 */
package cn.telvato.sknews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadProgressDialog extends ProgressDialog {

    View contentView;
    ProgressBar progressBar;
    TextView percentText;
    TextView progressCountText;

    public DownloadProgressDialog(Context context) {
        this(context, 0);
    }

    public DownloadProgressDialog(Context context, int i) {
        super(context, i);
        // Inflated with a null parent, because onCreate hands the finished view to setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        percentText = (TextView) contentView.findViewById(R.id.updateText);
        progressCountText = (TextView) contentView.findViewById(R.id.updateRightText);
    }

    @Override
    public void setMessage(CharSequence message) {
        // 这里不设置message了，进度文案由自定义布局显示
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setContentView(contentView);
    }

    @Override
    public void setMax(int max) {
        // Only the custom bar gets the maximum; the text views do not use it.
        progressBar.setMax(max);
    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentText.setText("已下载" + progress + "%");
        // The denominator is fixed at 100 whatever setMax received, so progress is expected as a
        // percentage: 42 shows 已下载42% and 42/100.
        progressCountText.setText(progress + "/" + "100");
    }
}
