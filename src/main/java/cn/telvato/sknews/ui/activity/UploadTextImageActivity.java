/*
 * Lets the user write a news article with a title, a rich-text body and one or three cover images,
 * then publishes it. Toolbar clicks go through onClick to the RichEditor or to an image picker,
 * and picker results come back in onActivityResult: request code 2000 is a body image, and 2001 to
 * 2003 are the three cover slots. A body image is compressed and uploaded at once, with an editor
 * placeholder keyed by a position value that ties progress, the returned URL and failure back to
 * it. Cover paths are kept in selectedImages, replaced with saved local copies by
 * loadSelectedImages, and sent with the title and HTML by uploadArticle once Publish passes its
 * checks.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.ActivityResultObserver;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.ImageCompressor;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.ProgressCallback;
import cn.telvato.sknews.ProgressRequestBody;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.ItemUploadText;
import cn.telvato.sknews.ui.bean.UploadTextImgResult;
import cn.telvato.sknews.ui.listener.KeyboardChangeHelper;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.ui.widget.HrefDialog;
import cn.telvato.sknews.ui.widget.RichEditor;
import cn.telvato.sknews.ui.widget.SelectorImageView;
import cn.telvato.sknews.ui.widget.UpLoadTextPopWindow;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.MediaUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class UploadTextImageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SelectorImageView imageButton;
    private SelectorImageView linkButton;
    private SelectorImageView underlineButton;
    private SelectorImageView italicButton;
    private SelectorImageView boldButton;
    private SelectorImageView headingButton;
    private EditText titleEdit;
    private ImageView addImageView1;
    private ImageView addImageView2;
    private ImageView addImageView3;
    private TextView publishButton;
    private TextView wordCountView;
    private TextView titleView;
    private RichEditor contentEditor;
    private LinearLayout backLayout;
    private LinearLayout addImageLayout;

    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Cover images by slot: key 0, 1 or 2 maps to a file path. Picker results fill a slot, and
     * loadSelectedImages later overwrites it with the path of a saved copy, so publishing sends
     * that copy.
     */
    private Map<Integer, String> selectedImages = new HashMap<>();

    /**
     * Opens the single-select picker with camera and no video under request code 2000, so its
     * result is handled as an image to insert into the body rather than as a cover. The picker is
     * given selectedPaths as its path list.
     */
    private void selectImagePaths(){
        //打开选择
        ImageSelector.open(
                UploadTextImageActivity.this,
                new ImageConfig.Builder(
                        new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.blue))
                        .titleBgColor(getResources().getColor(R.color.titleBg))
                        .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                        .titleTextColor(getResources().getColor(R.color.text_black))
                        .singleSelect()
                        .pathList(selectedPaths)
                        .showCamera()
                        .showVideo(false)
                        .requestCode(2000)
                        .build());
    }


    /**
     * Binds the views and wires every control. The six toolbar icons and the back row share this
     * activity's onClick, each cover slot opens its own picker, and the title field drives a live
     * character count.
     */
    @Override
    protected void initView() {
        //-----标题------------
        titleEdit = (EditText) findViewById(R.id.upload_edittext);
        //-----内容------------
        contentEditor = (RichEditor) findViewById(R.id.upload_richeditor);
        //---编辑器icon-----------
        imageButton = (SelectorImageView) findViewById(R.id.upload_text1);
        linkButton = (SelectorImageView) findViewById(R.id.upload_text2);
        underlineButton = (SelectorImageView) findViewById(R.id.upload_text3);
        italicButton = (SelectorImageView) findViewById(R.id.upload_text4);
        boldButton = (SelectorImageView) findViewById(R.id.upload_text5);
        headingButton = (SelectorImageView) findViewById(R.id.upload_text6);
        imageButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        headingButton.setOnClickListener(this);
        //------------------------------
        //设置编辑器的背景
        contentEditor.setEditorBackgroundColor(getResources().getColor(R.color.titleBg));

        //添加图片 的图标和选择上传图片的集合布局
        addImageView1 = (ImageView) findViewById(R.id.upload_add_img1);
        addImageView2 = (ImageView) findViewById(R.id.upload_add_img2);
        addImageView3 = (ImageView) findViewById(R.id.upload_add_img3);
        addImageLayout = (LinearLayout) findViewById(R.id.upload_add_linear);

        //添加图片控件的点击事件
        addImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 2001, 2002 and 2003 select slot 0, 1 and 2 in onActivityResult, so
                // both places must use the same codes.
                openImageSelector(2001);
            }
        });
        addImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageSelector(2002);
            }
        });
        addImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageSelector(2003);
            }
        });

        //---text标题框头部--------------------------------
        publishButton = (TextView) findViewById(R.id.title_right_text);
        wordCountView = (TextView) findViewById(R.id.upload_edittext_count);
        // 文字个数计数器
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw character count of the title after each edit; for example,
                // "新闻标题测试" shows 6.
                int length = s.length();
                wordCountView.setText("" + length);
            }
        });
        // title标题
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("发布新闻");

        //发布按钮
        publishButton.setVisibility(View.VISIBLE);
        // getDimensionPixelOffset returns whole pixels for this screen, so the values can go
        // straight into setPadding.
        int horizontal = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        int vertical = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        publishButton.setPadding(horizontal, vertical, horizontal, vertical);
        publishButton.setTextColor(context.getResources().getColor(R.color.text_white));
        publishButton.setBackgroundResource(R.drawable.shape_corner_stroke_orange);
        publishButton.setText("发布");
        // 发布按钮的点击事件
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure with a toast: the
                // CommonUtil.isClickAllowed gate, a non-empty title, a title of at least 5
                // characters (4 are rejected, 5 pass), non-empty editor HTML, and at least one
                // cover image.
                if (!CommonUtil.isClickAllowed()) return;
                //标题不能为空
                if(TextUtils.isEmpty(titleEdit.getText().toString())){
                    Toast.makeText(UploadTextImageActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                //标题不能少于5个字符
                if(titleEdit.getText().length() < 5) {
                    Toast.makeText(UploadTextImageActivity.this, "标题不能少于5个字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                //文本内容不能为空
                if (TextUtils.isEmpty(contentEditor.getHtml())) {
                    Toast.makeText(UploadTextImageActivity.this, "文本内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                //至少需要一张标题图片
                if(selectedImages.size() <1 ){
                    Toast.makeText(UploadTextImageActivity.this, "您需要上传1张或3张标题图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                //打印输出
                contentEditor.clearHistory();
                LogUtil.logError("UploadTextImageActivity", "--路径-->"+contentEditor.getHtml());

                //就选中的图片添加到File集合
                List<File> files = new ArrayList<>();
                // Sends either all three covers or only one. When all three slots are full, keys
                // 0, 1 and 2 are added in order. Otherwise only the lowest filled key is added,
                // because the list is no longer empty after that. Example: filled slots {1, 2}
                // send only slot 1's file.
                for (int key = 0; key < 3; key++) {
                    if (selectedImages.containsKey(key) && (files.isEmpty() || selectedImages.size() == 3))
                        files.add(new File(selectedImages.get(key)));
                }

                // The title and HTML are read again here, after the checks, and passed on as plain
                // strings.
                uploadArticle(titleEdit.getText().toString(), contentEditor.getHtml(), files);
            }
        });

        //退出按钮
        backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. Code 2000 handles a body image. Codes 2001,
        // 2002 and 2003 each put the first returned path into cover slot 0, 1 or 2 and then reload
        // every cover preview.
        super.onActivityResult(requestCode, resultCode, data);
        //判断回传参数
        if (resultCode == RESULT_OK) {
            //编辑器的图片选择回传
            if(requestCode == 2000){
                //获取到的图片数组路径
                final ArrayList<String> selectResults = data.getStringArrayListExtra("select_result");
                // 最多取前3张
                for(int i = 0; i < selectResults.size() && i < 3; i++){
                    // 循环打印
                    LogUtil.logDebugChunked("UploadTextImageActivity", "-----"+selectResults.get(i));
                    // 循环的写入集合
                    selectedImages.put(i, selectResults.get(i));
                }

                //准备上传图片, 先压缩
                List<File> files = new ArrayList<>();
                // The loop above also copies up to the first three returned paths into cover slots
                // 0 to 2, and loadSelectedImages at the end refreshes those previews. Only the
                // last returned path is compressed, uploaded and inserted into the body.
                files.add(new File(selectResults.get(selectResults.size()-1)));
                compressImages(files).subscribe(new ResultObserver<List<File>>() {
                    // SystemClock.currentThreadTimeMillis gives the calling thread's running time
                    // in milliseconds, and that value serves only as an id. It is taken once and
                    // given to both the upload and insertImage, so progress, the returned URL and
                    // a failure all find the same placeholder.
                    @Override
                    protected void onSuccess(List<File> compressedImageFiles) {
                        //图片上传到服务器, 时间戳
                        long position = SystemClock.currentThreadTimeMillis();

                        //上传图片
                        uploadInlineImage(true, position, compressedImageFiles);
                        //插入图片
                        contentEditor.insertImage(selectResults.get(selectResults.size()-1), position);
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        // When compression fails, nothing is uploaded or inserted, but the cover
                        // slots filled above stay filled.
                        Toast.makeText(UploadTextImageActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                    }
                });

                //加载图片(3张)
                loadSelectedImages();
            }

            //标题图片1的回传
            else if(requestCode == 2001){
                //---设置封面1
                final ArrayList<String> selectResults = data.getStringArrayListExtra("select_result");

                //---写入显示图片, 集合的第一个 作为value
                selectedImages.put(0, selectResults.get(0));
                //--循环添加图片, 显示图片
                loadSelectedImages();
            }

            //标题图片2
            else if(requestCode == 2002){
                //---设置标题图片2
                final ArrayList<String> selectResults = data.getStringArrayListExtra("select_result");

                //---写入显示图片
                selectedImages.put(1, selectResults.get(0));
                //--循环添加图片, 显示图片
                loadSelectedImages();
            }

            //标题图片3的回传
            else if(requestCode == 2003){
                //---设置标题图片3
                final ArrayList<String> selectResults = data.getStringArrayListExtra("select_result");

                //---写入显示图片
                selectedImages.put(2, selectResults.get(0));
                //--循环添加图片, 显示图片
                loadSelectedImages();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each editor case first requests focus on the RichEditor and then applies its command.
        switch (v.getId()) {
            //添加图片
            case R.id.upload_text1:
                contentEditor.requestFocus();
                selectImagePaths();
                break;
            //添加链接
            case R.id.upload_text2:
                contentEditor.requestFocus();
                // HrefDialog hands back a name, an address, content and an isOpen flag. When
                // isOpen is true, insertLinkOutHref is used; otherwise insertLink is used.
                final HrefDialog dialog = new HrefDialog(context);
                dialog.setHrefValueLintener(new HrefDialog.HrefValueLintener() {
                    @Override
                    public void value(String name, String address, String content, boolean isOpen) {
                        if(isOpen){
                            contentEditor.insertLinkOutHref(address, name, content);
                        }else
                            contentEditor.insertLink(address, name, content);
                    }
                });
                dialog.show();
                break;
            case R.id.upload_text3:
                contentEditor.requestFocus();
                contentEditor.setUnderline();
                // Underline, italic and bold apply the style in the editor and then flip their
                // icon's checked state. The icon is never read back from the editor, so it tracks
                // clicks, not the style at the caret.
                underlineButton.toggle(!underlineButton.isChecked());
                break;
            case R.id.upload_text4:
                contentEditor.requestFocus();
                contentEditor.setItalic();
                italicButton.toggle(!italicButton.isChecked());
                break;
            case R.id.upload_text5:
                contentEditor.requestFocus();
                contentEditor.setBold();
                boldButton.toggle(!boldButton.isChecked());
                break;
            //样式---标题--样式
            case R.id.upload_text6:
                contentEditor.requestFocus();
                // The checked state is read before it is flipped: unchecked opens the heading
                // menu, checked closes it, and the icon flips afterwards.
                toggleHeadingMenu(headingButton.isChecked());
                headingButton.toggle(!headingButton.isChecked());
                break;
            case R.id.title_left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard listener is registered after the base onCreate, and its callback changes
        // addImageLayout.
        super.onCreate(savedInstanceState);
        //监听键盘事件
        KeyboardChangeHelper keyboardHelper = new KeyboardChangeHelper((Activity) context);
        keyboardHelper.setOnKeyboardChangeListener(new KeyboardChangeHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isKeyboardShowing, int keyboardHeight) {
                // Hides the cover-image row while the keyboard is shown and taller than 200
                // pixels. For example, a height of 800 hides it, while 150 or a hidden keyboard
                // shows it.
                if (isKeyboardShowing && keyboardHeight > 200) {
                    addImageLayout.setVisibility(View.GONE);
                } else {
                    addImageLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //压缩图片
    private Observable<List<File>> compressImages(List<File> imageFiles) {
        // An empty list skips ImageCompressor and is sent on unchanged through Observable.just, so
        // callers still get onSuccess, with an empty list.
        if(!imageFiles.isEmpty()){
            ImageCompressor imgCompressor = new ImageCompressor(MyApplication.getInstance());
            return imgCompressor.compress(imageFiles);
        }else {
            Observable<List<File>> imgObserValue =  Observable.just(imageFiles);
            return imgObserValue;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_text_image;
    }

    @Override
    protected void setData() {

    }
    @Override
    protected void requestData(boolean isRefresh) {

    }

    /**
     * Sends the byte progress and the transport failure of one multipart file to the editor
     * placeholder named by position.
     */
    class UploadProgressCallback extends ProgressCallback<String> {
        /**
         * Editor image key: the timestamp from onActivityResult for a body image, or the file
         * index for covers in uploadArticle.
         */
        long position;
        public UploadProgressCallback(long position) {
            super();
            this.position = position;
        }
        /**
         * Left empty; the server reply is read in the Rx observers of uploadArticle and
         * uploadInlineImage.
         */
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Posted to the UI thread because it changes the editor view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentEditor.setImageFailed(position);
                }
            });
        }

        @Override
        public void onProgress(final long total, final long progress) {
            super.onProgress(total, progress);
            // The percentage uses integer math on bytes. For example, 1536 of 4096 bytes gives
            // 153600 / 4096 = 37.
            LogUtil.logError("UploadTextImageActivity", "---progress---"+100 * progress / total);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same percentage, cast to int, goes to the editor placeholder for this
                    // position.
                    contentEditor.setImageUploadProcess(position, (int)(100 * progress / total));
                }
            });
        }
    }

    /**
     * Opens the single-select cover picker with cropping. Its two size pairs share one ratio,
     * since 900:588 is three times 300:196. The request code passed in picks the slot in
     * onActivityResult.
     */
    private void openImageSelector(int id){
        ImageSelector.open(
                UploadTextImageActivity.this,
                new ImageConfig.Builder(
                        new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.blue))
                        .titleBgColor(getResources().getColor(R.color.titleBg))
                        .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                        .titleTextColor(getResources().getColor(R.color.text_black))
                        .singleSelect()
                        .crop(900, 588, 300, 196)
                        .showVideo(false)
                        .requestCode(id)
                        .build());
    }

    //上传发送新闻
    private void uploadArticle(String title, String html, List<File> files){
        //---将内容, 标题, 图片封装发布
        Map<String, RequestBody> map = new HashMap<>();
        // Each file becomes a "file[]" form part wrapped in a ProgressRequestBody, so its byte
        // progress reaches an UploadProgressCallback.
        List<MultipartBody.Part> list = new ArrayList<MultipartBody.Part>();
        for (int i=0; i<files.size(); i++){
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), files.get(i));
            // The index i serves as the position here, so cover progress goes to the editor under
            // positions 0, 1 or 2.
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileRequestBody, new UploadProgressCallback(i));
            list.add(MultipartBody.Part.createFormData("file[]", files.get(i).getName(), progressRequestBody));
        }
        //封装request
        map.put("uid", RequestBody.create(null, UserManager.getInstance(context).getUid()));
        map.put("title", RequestBody.create(null, title));
        map.put("content", RequestBody.create(null, html));
        //发送网络请求
        ApiClient.getInstance(context).publishArticle(map, list)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityResultObserver<String>(this) {
            // A reply that is not valid JSON is printed and then ignored, which leaves the screen
            // open with no message. A parsed reply always shows its desc text, and when isOk also
            // holds, the activity finishes too.
            @Override
            protected void onSuccess(String result) {
                LogUtil.logError("UploadTextImageActivity", "---uploadReleaseTextnew--"+result);
                HttpResult res = null;
                try {
                    res = gson.fromJson(result, HttpResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if(res != null && res.isOk()){
                    finish();
                }
                if (res != null) {
                    Toast.makeText(UploadTextImageActivity.this, ""+ res.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailed(Throwable throwable) {

            }
        });
    }

    //上传插入的文本图片
    private void uploadInlineImage(boolean isSuccess, final long position, List<File> files){
        // Uses the same multipart layout as uploadArticle, but with only the uid text field.
        Map<String, RequestBody> map = new HashMap<>();
        List<MultipartBody.Part> list = new ArrayList<MultipartBody.Part>();
        for (int i=0; i<files.size(); i++){
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), files.get(i));
            // Every part reports progress under the one position given, which is the key of the
            // placeholder inserted with that position.
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileRequestBody, new UploadProgressCallback(position));
            list.add(MultipartBody.Part.createFormData("file[]", files.get(i).getName(), progressRequestBody));
        }

        //封装request
        map.put("uid", RequestBody.create(null, UserManager.getInstance(context).getUid()));

        // Bound to the activity's DESTROY event, so a reply that arrives after the screen closes
        // is dropped.
        ApiClient.getInstance(context).uploadImage(map, list)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        LogUtil.logError("UploadTextImageActivity", "---onSuccess--"+result);
                        UploadTextImgResult res = null;
                        try {
                            res = gson.fromJson(result, UploadTextImgResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // On success, the placeholder at position is swapped for the first URL in
                        // the reply's image list, and then callOnClick is called on the editor. An
                        // unparsed or not-OK reply, like a failed call, marks that placeholder as
                        // failed.
                        if(res!=null && res.isOk()){
                            List<String> paths = res.getData().getImgUrlArr();
                            contentEditor.ReloadImageUrl(position, paths.get(0));
                            contentEditor.callOnClick();
                        } else {
                            contentEditor.setImageFailed(position);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        contentEditor.setImageFailed(position);
                    }
                });
    }

    //--循环添加图片, 显示图片
    private void loadSelectedImages(){
        // Starts one asynchronous bitmap load per filled slot; keys other than 0, 1 and 2 are
        // skipped.
        for (final int key: selectedImages.keySet()){
            LogUtil.logError("UploadTextImageActivity", "---"+key +"----"+selectedImages.get(key));
            if(key == 0)
                ImageLoader.getInstance().loadBitmap(MyApplication.getInstance(), (selectedImages.get(key)), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // Shows the bitmap in slot 0's view, then saves it as a new JPEG in
                        // AppConfig.imageDir, named by the current time in milliseconds, and
                        // points the slot at that file. Each reload writes a further copy, and a
                        // failed save keeps the previous path.
                        addImageView1.setImageBitmap(resource);
                        //保存到文件
                        try {
                            File file = MediaUtils.saveBitmap(resource, AppConfig.imageDir, System.currentTimeMillis()+".jpg");
                            selectedImages.put(key, file.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            else if(key==1)
                ImageLoader.getInstance().loadBitmap(MyApplication.getInstance(), (selectedImages.get(key)), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // Same as slot 0, for the second cover view.
                        addImageView2.setImageBitmap(resource);
                        //保存到文件
                        try {
                            File file = MediaUtils.saveBitmap(resource, AppConfig.imageDir, System.currentTimeMillis()+".jpg");
                            selectedImages.put(key, file.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            else if(key ==2)
                ImageLoader.getInstance().loadBitmap(MyApplication.getInstance(), (selectedImages.get(key)), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // Same as slot 0, for the third cover view.
                        addImageView3.setImageBitmap(resource);
                        //保存到文件
                        try {
                            File file = MediaUtils.saveBitmap(resource, AppConfig.imageDir, System.currentTimeMillis()+".jpg");
                            selectedImages.put(key, file.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
        }
    }

    /**
     * The heading menu is built on first use and then reused.
     */
    UpLoadTextPopWindow headingPopup;
    /**
     * isShow is the icon's checked state before the click. false means the menu is closed and
     * should open below the icon; true means it should close.
     */
    private void toggleHeadingMenu(boolean isShow) {
        if (headingPopup==null) {
            List<ItemUploadText> list = new ArrayList<>();
            list.add(new ItemUploadText(R.mipmap.ic_uptext_t1_off, "标题1"));
            list.add(new ItemUploadText(R.mipmap.ic_uptext_t2_off, "标题2"));
            list.add(new ItemUploadText(R.mipmap.ic_uptext_t3_off, "标题3"));
            list.add(new ItemUploadText(R.mipmap.ic_uptext_t4_off, "标题4"));
            headingPopup = new UpLoadTextPopWindow(UploadTextImageActivity.this,list);
            headingPopup.setOnItemClickListener(new UpLoadTextPopWindow.OnItemClickListener() {
                @Override
                public void onItemClick(ItemUploadText item, int position) {
                    // Menu rows 0 to 3 set heading levels 1 to 4.
                    if(position==0) {
                        contentEditor.setHeading(1, true);
                    } else if(position==1) {
                        contentEditor.setHeading(2, true);
                    } else if(position==2) {
                        contentEditor.setHeading(3, true);
                    } else if(position==3) {
                        contentEditor.setHeading(4, true);
                    }
                }
            });
            // Any dismissal unchecks the heading icon, so the next click opens the menu again.
            headingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    headingButton.toggle(false);
                }
            });
        }

        if (headingPopup!=null) {
            if (!isShow) {
                headingPopup.showAsDropDown(headingButton);
            } else {
                headingPopup.dismiss();
            }
        }
    }
}
