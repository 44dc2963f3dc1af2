/*
 * Shows the signed-in user's feedback history as a list anchored to the bottom, and submits new
 * feedback as typed text or as a batch of picked images. initView builds the views and starts
 * loadFeedbackList. The send button and the image picker both lead to requestData, which posts the
 * current text plus any picked images as comma-joined Base64, then clears the input and reloads
 * the list on success. Picked images go from the picker result through selectedPaths into
 * selectedFiles, which requestData reads and clears only after a successful post. feedbackType is
 * set just before each submit to tell the two kinds apart.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.FeedBackAdapter;
import cn.telvato.sknews.ui.bean.FeedBackEntity;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.util.ImageEncoder;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FeedBackAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<FeedBackEntity.FeedInfoEntity> feedInfoList;
    private LinearLayoutManager layoutManager;
    /**
     * 文本输入框
     */
    private EditText inputEdit;
    /**
     * 图片内容输入窗口
     */
    private ImageView selectorButton;
    /**
     * 发送键
     */
    private TextView sendButton;

    private FeedBackEntity feedBackEntity;
    /**
     * Read once in onCreate and sent with every submit, while loadFeedbackList reads the uid from
     * UserManager again on each load.
     */
    private String userId;
    private int submitStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UserManager.getInstance(this).getUid();
        LogUtil.logInfoChunked("FeedBackActivityID",userId);
    }


    /**
     * Paths returned by the picker; the same list is also handed to the picker as its pathList.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * File objects built from selectedPaths; requestData encodes these, so this list, not the
     * paths, decides which images are sent.
     */
    private List<File> selectedFiles = new ArrayList<>();

    /**
     * Scratch buffer for building the comma-joined Base64 string; reset at the start of every
     * requestData.
     */
    private String imagePathsText = "";
    /**
     * "1" for a text submit and "2" for an image submit, set by the caller right before
     * requestData.
     */
    private String feedbackType = "";
    private String imageBase64 = "";
    /**
     * 打开菜单并选择你所有选择的图片
     */
    private void selectImagePaths() {
        // Emptying selectedPaths before opening means the picker starts with nothing preselected,
        // since this list is passed as pathList. It allows up to 9 images and the camera, and the
        // result returns to onActivityResult under request code 1000.
        selectedPaths.clear();
        adapter.notifyDataSetChanged();
        ImageSelector.open(this, new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.titleBg))
                .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                .titleTextColor(getResources().getColor(R.color.text_black))
                .mutiSelectMaxSize(9)
                .pathList(selectedPaths)
                .showCamera()
                .requestCode(1000)
                .build());
    }

    /**
     * 重写onActivityResult回调函数
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code with RESULT_OK (-1) and a non-null intent is handled, so
        // cancelling the picker leaves earlier selections untouched.
        if (requestCode == 1000 && resultCode == -1 && data != null) {

            List<String> selectedFiles =  data.getStringArrayListExtra("select_result");
            // Both lists are replaced rather than appended, so each pick is a fresh set.
            selectedPaths.clear();
            this.selectedFiles.clear();
            // 上传的时候，把图片再即时的转化为File类型，并存储在另外的集合中。
            selectedPaths.addAll(selectedFiles);
            data.getIntExtra("result_type", 2);

            if (selectedFiles.size() > 0) {
                for (String path : selectedFiles) {
                   File file = new File(path);
                    this.selectedFiles.add(file);
                    LogUtil.logInfoChunked("FeedBackActivity",this.selectedFiles.toString());
                }
            }
            // 选中了图片就直接提交
            if(this.selectedFiles.size()>0){
                feedbackType = "2";
                requestData(false);
            }

            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initView() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textview = (TextView) findViewById(R.id.title_middle);
        textview.setVisibility(View.VISIBLE);
        textview.setText("意见反馈");

        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        selectorButton = (ImageView) findViewById(R.id.im_selector);
        selectorButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.edit_input);
        // Restyles and enables the send button on every edit: any non-empty text enables it, so
        // clearing the box after a submit disables it again.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Drawable background1 = context.getResources().getDrawable(R.drawable.shape_corner_slide_orange_enable);
                Drawable background2 = context.getResources().getDrawable(R.drawable.shape_corner_slide_orange_disenable);
                if (!TextUtils.isEmpty(charSequence.toString())){
                    sendButton.setBackground(background1);
                    sendButton.setEnabled(true);
                }else {
                    sendButton.setBackground(background2);
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.feed_back_rv);
        feedInfoList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps the newest entries at the bottom, chat style, and pushes a
        // short list against the bottom edge.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedBackAdapter(this, feedInfoList);
        recyclerView.setAdapter(adapter);

        // History loads as soon as the views exist.
        loadFeedbackList();
    }

    @Override
    protected void setData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_feed_back;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_selector:
                selectImagePaths();
                break;
            case R.id.tv_send:
                // The button is already enabled after one character, so this check enforces the
                // two-character minimum; a single character shows the toast and sends nothing.
                if (inputEdit.getText().length()>=2){
                    feedbackType ="1";
                    requestData(false);
                }else{
                    Toast.makeText(this, "反馈内容不能少于两个字符", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void requestData(boolean isProgress) {
        // Both strings are reset, so images from an earlier submit never carry over through them.
        imagePathsText = "";
        imageBase64 = "";
        // Each file is compressed, Base64-encoded and followed by a comma. Two files build "A,B,",
        // and the substring below trims this to "A,B". With no files both strings stay empty, so
        // imgbase64 is sent as an empty string.
        for (int i = 0; i <this.selectedFiles.size() ; i++) {
            imagePathsText = imagePathsText + ImageEncoder.compressToBase64(this.selectedFiles.get(i).toString()) + ",";
        }
        if(imagePathsText.length()>0){
            imageBase64 = imagePathsText.substring(0,imagePathsText.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("imgbase64", imageBase64);
        params.put("type", feedbackType);
        params.put("content", inputEdit.getText().toString());
        // Both callers pass false for isProgress.
        httpHelp.request("https://api.news-app.example//?m=mobile&c=postapi&a=feedback", params, isProgress,
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        LogUtil.logError("FeedBackActivity", e.getMessage());
                        Toast.makeText(FeedBackActivity.this, "反馈提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logInfo("意见反馈提交" + result);
                        submitStatus = 1;
                        // selectedFiles is emptied only here, after success, so files from a
                        // failed image submit are still encoded into the next submit.
                        selectedFiles.clear();
                        inputEdit.getText().clear();
                        // Reloading the whole history makes the new entry appear.
                        loadFeedbackList();
                    }
                });
    }

    /**
     * Fetches the user's whole history and replaces the list contents; a failed request is ignored
     * and leaves the current list on screen.
     */
    private void loadFeedbackList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance(this).getUid());
        httpHelp.request("https://api.news-app.example//?m=mobile&c=postapi&a=feedbackView", params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError("FeedBackActivity", "意见反馈: "+result);
                try {
                    feedBackEntity = gson.fromJson(result, FeedBackEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (feedBackEntity != null) {
                    // Only a code of "1" updates the list. When data is null, the old entries
                    // stay, but the list is still refreshed and scrolled to its last item.
                    if ("1".equals(feedBackEntity.getCode())) {
                        if (feedBackEntity.getData() != null) {
                            if (feedInfoList.size() > 0) {
                                feedInfoList.clear();
                            }
                            feedInfoList.addAll(feedBackEntity.getData());
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(feedInfoList.size()-1);
                    }
                }
            }
        });
    }

    /**
     * Launches with no extras; the uid comes from UserManager.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }
}
