/*
 * Shows report reasons fetched from the server as radio buttons and submits the chosen reason for
 * one piece of content. onCreate reads the report type and content ID from the launching Intent,
 * then requestData parses the reason list, records each reason's text-to-ID pair in reasonIds and
 * adds one RadioButton per reason to radioGroup. Checking a button stores its label in
 * selectedReason and enables reportButton. A click on that button maps the label back to an ID and
 * calls submitReport, which closes the page when the server answers with the success code. start
 * builds the Intent with the same two extra keys that onCreate reads.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.ReportContentResult;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 举报页面
 */
public class ReportActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ReportActivity.class.getSimpleName();

    /**
     * 保存原因内容和其对应的ID，
     * 结构：{'原因内容"："原因ID"}
     */
    private Map<String, String> reasonIds = new HashMap<>();
    /**
     * 当前被选中的举报原因
     */
    private String selectedReason;
    /**
     * Disabled in initView and enabled only by the radio listener, so the submit branch of onClick
     * runs only after selectedReason has a value.
     */
    private TextView reportButton;
    /**
     * Receives the reason buttons that requestData appends; its checked-change listener keeps
     * selectedReason up to date.
     */
    private RadioGroup radioGroup;
    /**
     * 举报类型
     */
    private String reportType;
    /**
     * 被举报内容的ID
     */
    private String reportContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView() {
        // 标题栏
        TextView tvMiddle = (TextView) findViewById(R.id.title_middle);
        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText("举报");

        radioGroup = (RadioGroup) findViewById(R.id.ar_radio_group);
        reportButton = (TextView) findViewById(R.id.ar_tv_report);
        // Stays disabled until a reason is checked, since with no selection reasonIds.get(null)
        // would give a null reason ID.
        reportButton.setEnabled(false);
        reportButton.setOnClickListener(this);

        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                // The title bar's left area closes the page without reporting.
                finish();
                break;
            case R.id.ar_tv_report:
                // The checked button's label is the key; if the response held two reasons with the
                // same text, the ID stored last is the one sent.
                String reasonId = reasonIds.get(selectedReason);
                // Submits without a loading dialog, using the current user's ID and the type and
                // content ID taken from the Intent.
                submitReport(false, UserManager.getInstance(context).getUid(), reasonId, reportType, reportContent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys match those written by start; a missing extra leaves the field null.
        reportType = getIntent().getStringExtra("report_type_key");
        reportContent = getIntent().getStringExtra("report_content_key");

        // The buttons appear only when the response callback runs, not when this call returns.
        requestData(true);

        // Needs radioGroup and reportButton, which initView assigns, so it must run after they are
        // set.
        initRadioListener();
    }

    /**
     * 监听选择框
     */
    private void initRadioListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any check enables the button and turns its text black to show it is active.
                reportButton.setEnabled(true);
                reportButton.setTextColor(getResources().getColor(R.color.text_black));
                // checkedId is the ID of the button just checked; the buttons built in requestData
                // get no ID here, so this lookup relies on the ID RadioGroup gives children that
                // lack one.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                // The label doubles as the key into reasonIds, because each button's text was set
                // from the reason content.
                selectedReason = (String) radioButton.getText();
            }
        });
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean showLoadingDialog) {
        // 请求数据
        httpHelp.get("https://api.newsapp.example//?m=mobile&c=postapi&a=getReportContent", false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // Emptied first so the map holds only the reasons from this response.
                reasonIds.clear();
                LogUtil.logInfoChunked(TAG, "请求举报原因结果：" + json);

                // Stays null when parsing fails, which sends control to the logging branch below.
                ReportContentResult result = null;
                try {
                    result = gson.fromJson(json, ReportContentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Only the code "1111" counts as success; any other code logs the server's
                // description, and a null result logs a fixed message.
                if (result != null && result.getCode().equals("1111")) {
                    List<ReportContentResult.ReportConterntBean> reportReasons = result.getData();
                    if (reportReasons != null) {
                        for (ReportContentResult.ReportConterntBean bean : reportReasons) {
                            // A repeated reason text replaces the earlier entry, so the map can
                            // hold fewer pairs than the buttons added.
                            reasonIds.put(bean.getContent(), bean.getId());

                            RadioButton radioButton = new RadioButton(context);
                            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_gb_text_color));
                            // A drawable with no bitmap hides the radio circle, so selection shows
                            // only through the text colour selector.
                            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                            // 16 dp converted to pixels for this screen, applied on all four
                            // sides.
                            int padding = CommonUtil.dpToPx(context, 16F);
                            radioButton.setPadding(padding, padding, padding, padding);
                            radioButton.setText(bean.getContent());
                            radioButton.setTextSize(16F);

                            // Each reason fills the group's width and is as tall as its text.
                            radioGroup.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                } else {
                    // Server-side failures are only logged here, while a network failure in
                    // onFailure also shows a toast.
                    LogUtil.logError(TAG, result == null ? "请求举报内容失败" : result.getDesc());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.logError(TAG, "请求举报内容失败");
                ToastUtils.showToast("请求举报内容失败");
            }
        });
    }

    /**
     * 上传举报信息
     *
     * @param showLoadingDialog 是否显示加载提示框
     * @param uid               用户ID
     * @param reasonId          举报原因id
     * @param type              举报类型
     * @param contentId         被举报内容的ID
     */
    private void submitReport(boolean showLoadingDialog, String uid, String reasonId, final String type, String contentId) {
        // 请求数据
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", type);
        params.put("reasonId", reasonId);
        params.put("contentId", contentId);

        LogUtil.logError(TAG, "--uid--" + uid + "--type--" + type + "--reasonId--" + reasonId + "--contentId--" + contentId);

        httpHelp.post("https://api.newsapp.example//?m=mobile&c=postapi&a=submitReportContent", params, showLoadingDialog, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logInfoChunked(TAG, "提交举报结果：" + json);

                HttpResult result = null;
                try {
                    result = gson.fromJson(json, HttpResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // On success the server's description is shown and the page closes; any other
                // answer leaves the page open for another try.
                if (result != null && result.getCode().equals("1111")) {
                    ToastUtils.showToast(result.getDesc());
                    finish();
                } else {
                    // A response that could not be parsed shows a fixed message instead of the
                    // server's description.
                    ToastUtils.showToast(result == null ? "上传举报信息失败" : result.getDesc());
                    LogUtil.logError(TAG, result != null ? result.getDesc() : "上传举报信息失败");
                }

                if ("1".equals(type)) {
                } else if ("2".equals(type)) {
                } else if ("3".equals(type)) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.logError(TAG, "上传举报信息失败");
                ToastUtils.showToast("上传举报信息失败");
            }
        });
    }

    /**
     * Opens the page for the given report type and content ID; the extras use the keys onCreate
     * reads.
     */
    public static void start(Context context, String type, String contentId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("report_type_key", type);
        intent.putExtra("report_content_key", contentId);
        context.startActivity(intent);
    }
}
