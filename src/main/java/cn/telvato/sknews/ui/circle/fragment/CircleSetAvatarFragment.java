/*
 * Second step of creating a circle: the user picks an avatar from the gallery and a category, and
 * "next" passes both to the host activity. onAttach requires the host to implement
 * OnFragmentInteractionListener. Category picking goes to the host through onJumpCircleSort, and
 * both picks come back through onActivityResult, told apart by REQUEST_CODE_SORT and
 * REQUEST_CODE_AVATAR. A picked image is copied into the app cache, so the value passed on is a
 * plain file path rather than a content Uri. mAvatarPath and mSortId stay null until their results
 * arrive, and onButtonPressed will not proceed until both are set.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.circle.OnFragmentInteractionListener;
import cn.telvato.sknews.ui.circle.bean.CircleSort;
import cn.telvato.sknews.ui.circle.bean.CircleTransmitData;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 创建圈子
 * 第二步：选择圈子头像和分类
 */
public class CircleSetAvatarFragment extends BaseFragment implements View.OnClickListener {

    /** 分类页（CircleChoiceSortFragment）回传结果的请求码 */
    private static final int REQUEST_CODE_SORT = 100;
    /** 从相册选头像的请求码 */
    private static final int REQUEST_CODE_AVATAR = 200;

    /**
     * The host activity, cast in onAttach and cleared in onDetach. Every use is null-checked
     * because a click can arrive after detach.
     */
    private OnFragmentInteractionListener mListener;
    private ImageView mIvAvatar;
    private TextView mTvSort;

    /**
     * Absolute path of the cached copy of the chosen image. It is null until a gallery pick has
     * been copied successfully.
     */
    private String mAvatarPath;
    /**
     * Set together with mSortName from the returned CircleSort. Only mSortId is checked before
     * moving on.
     */
    private String mSortId;
    private String mSortName;

    public static CircleSetAvatarFragment newInstance() {
        CircleSetAvatarFragment fragment = new CircleSetAvatarFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.circle_set_avatar_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host lacks the listener, so a wrong host fails at once
        // rather than on the first click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // Both the image and its label open the gallery, through one shared case in onClick.
        mIvAvatar = contentView.findViewById(R.id.iv_set_circle_avatar);
        mIvAvatar.setOnClickListener(this);
        contentView.findViewById(R.id.tv_set_circle_avatar).setOnClickListener(this);
        mTvSort = contentView.findViewById(R.id.tv_circle_sort);
        contentView.findViewById(R.id.linear_circle_sort).setOnClickListener(this);
        contentView.findViewById(R.id.tv_go_to_next).setOnClickListener(this);
    }

    @Override
    public void setData() {
    }

    @Override
    public void requestData(boolean isRefresh) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deliberate fall-through: both views run the same gallery pick.
            case R.id.iv_set_circle_avatar:
            case R.id.tv_set_circle_avatar:
                // ACTION_PICK on external images returns a content Uri in the result's getData().
                // The REQUEST_CODE_AVATAR branch reads it.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, REQUEST_CODE_AVATAR);
                break;
            case R.id.linear_circle_sort:
                if (mListener != null) {
                    // The host opens the category page. The chosen category is read back in
                    // onActivityResult under REQUEST_CODE_SORT as a CircleSort extra.
                    mListener.onJumpCircleSort();
                }
                break;
            case R.id.tv_go_to_next:
                onButtonPressed();
                break;
        }
    }

    /**
     * 头像和分类都选好后进入下一步
     */
    private void onButtonPressed() {
        // The avatar is checked first, so when both are missing only the avatar message is shown.
        if (TextUtils.isEmpty(mAvatarPath)) {
            ToastUtils.showToast("请选择圈子头像");
            return;
        }
        if (TextUtils.isEmpty(mSortId)) {
            ToastUtils.showToast("请选择圈子分类");
            return;
        }
        if (mListener != null) {
            CircleTransmitData data = new CircleTransmitData();
            data.setCircleAvatar(mAvatarPath);
            data.setCircleSortId(mSortId);
            data.setCircleSortName(mSortName);
            // The class simple name tags which step sent the data. This step fills only the avatar
            // and category fields.
            mListener.onNextDown(CircleSetAvatarFragment.class.getSimpleName(), data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent returns early and keeps any earlier
        // selection.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SORT) {
            // 分类页选中的分类
            CircleSort sort = data.getExtras().getParcelable(CircleChoiceSortFragment.CIRCLE_SORT_INFO_KEY);
            if (sort != null) {
                mSortId = sort.getId();
                mSortName = sort.getName();
                mTvSort.setText(mSortName);
            }
        } else if (requestCode == REQUEST_CODE_AVATAR && data.getData() != null) {
            try {
                // The path is updated only after the copy succeeds. On IOException mAvatarPath
                // keeps its previous value, or stays null.
                File avatar = copyToCache(data.getData());
                mAvatarPath = avatar.getAbsolutePath();
                ImageLoader.getInstance().loadImage(context, mIvAvatar, mAvatarPath);
            } catch (IOException e) {
                ToastUtils.showToast("选择头像有误,请重新选择头像");
            }
        }
    }

    /**
     * 把相册里选中的图片复制成本地文件，创建圈子时上传
     */
    private File copyToCache(Uri uri) throws IOException {
        // The timestamp gives each pick its own file, so an earlier copy is not overwritten. This
        // class never deletes old copies.
        File file = new File(context.getCacheDir(), "circle_avatar_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null. Turning that into an IOException lets the caller's
        // single catch handle it.
        if (in == null) {
            throw new IOException("can't open " + uri);
        }
        try {
            // The nested finally blocks close the output and then the input even when a read or
            // write throws. A partly written file can be left behind.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }
}
