/*
 * Shows one full-screen advertisement page inside the image-set viewer. The ad record arrives as a
 * serializable Bundle argument from newInstance. setData sizes the image to the screen width,
 * loads it and decides whether the title shows. A DragConstraintLayout root reports drags, exits
 * and taps: exits go to the host's OnFinishInterface, moves switch between a transparent and a
 * black background on this view and on the ImageSetActivity host, and a tap opens the ad URL in
 * WebEventActivity. The host must implement OnFinishInterface, and initView must find the views
 * before it calls setData.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.DragConstraintLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageAdResult;
import cn.telvato.sknews.util.ScreenUtil;

public class AdFragment extends BaseFragment implements View.OnClickListener {

    private static final String AD_DATA_KEY = "adDataKey";
    private TextView mMoreImageSetTv;
    private TextView mAdTitleTv;
    private DragConstraintLayout mRootView;
    private ImageView mAdIv;
    private OnFinishInterface mListener;
    private String mAdUrl;
    /**
     * Once the back click sets this, taps no longer open the ad page.
     */
    private boolean mIsBack=false;//头部按钮控制
    /**
     * Title visibility chosen by setData; showLayout restores this value after a drag so that a
     * title hidden for aspect or left empty stays hidden.
     */
    private int mTitleVisibility = View.VISIBLE;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    public void requestData(boolean loadMore) {

    }

    @Override
    public void setData() {
        // The ad comes from the arguments written by newInstance; a null ad leaves the views as
        // inflated.
        ImageAdResult.ImageAd imageAd = (ImageAdResult.ImageAd) getArguments().getSerializable(AD_DATA_KEY);
        if(imageAd != null){
            String img = imageAd.getImg();
            imageAd.getId();
            String title = imageAd.getTitle();
            double ratio = imageAd.getRatio();
            int width = ScreenUtil.getScreenWidth(context);
            // ratio is width over height. On a 1080px-wide screen, ratio 1.5 gives height 720 and
            // the title stays visible, while ratio 0.5 gives 2160, taller than wide, so the title
            // becomes invisible.
            int height = (int) (width /ratio);
            if(height > width){
                mAdTitleTv.setVisibility(View.INVISIBLE);
            } else {
                mAdTitleTv.setVisibility(View.VISIBLE);
            }
            mAdUrl = imageAd.getUrl();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mAdIv.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            mAdIv.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(img)) {
                ImageLoader.getInstance().loadImage(context, mAdIv, img);
            }
            // An empty title overrides the aspect decision above with GONE.
            if(TextUtils.isEmpty(title)){
                mAdTitleTv.setVisibility(View.GONE);
            }else {
                mAdTitleTv.setText(title);
            }
            mTitleVisibility = mAdTitleTv.getVisibility();
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRootView = (DragConstraintLayout) view.findViewById(R.id.root_View);
        //拖拽
        mRootView.setOnExitListener(new DragConstraintLayout.OnExitListener() {
            @Override
            public void onExit(DragConstraintLayout view, float downX, float downY, float x, float y) {

                // A positive downY is reported as a downward exit; zero or negative counts as
                // upward.
                if (downY > 0) {
                    if (mListener != null) {
                        mListener.finishPushDownOut(view);
                    }
                } else {
                    if (mListener != null) {
                        mListener.finishPushUpOut(view);
                    }
                }
            }

            @Override
            public void onMove(boolean changeAlpha) {
                // While changeAlpha is true the background goes transparent and the overlays hide;
                // false brings back black and the saved overlay visibility.
                if (changeAlpha) {
                    setRootViewColor(Color.TRANSPARENT);
                    hideLayout();
                } else {
                    setRootViewColor(Color.BLACK);
                    showLayout();
                }
            }

            @Override
            public void onTap(DragConstraintLayout view) {
                // No page opens when the URL is empty or after the back button was clicked.
                if(!TextUtils.isEmpty(mAdUrl) && !mIsBack){
                    WebEventActivity.startWithOptions(context, mAdUrl, false,
                            "", "", "");
                }
            }
        });

        mAdTitleTv = (TextView) view.findViewById(R.id.tv_ad_title);
        mAdTitleTv.setOnClickListener(this);
        mAdIv = (ImageView) view.findViewById(R.id.iv_ad);
        mAdIv.setOnClickListener(this);
        mMoreImageSetTv = (TextView) view.findViewById(R.id.tv_more_image_set);
        mMoreImageSetTv.setOnClickListener(this);

        // setData runs last because it writes to mAdIv and mAdTitleTv, which must be found first.
        setData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks OnFinishInterface fails at once with a
        // RuntimeException.
        if (context instanceof OnFinishInterface) {
            mListener = (OnFinishInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public static AdFragment newInstance(ImageAdResult.ImageAd imageAd) {
        Bundle args = new Bundle();
        args.putSerializable(AD_DATA_KEY, imageAd);
        AdFragment fragment = new AdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only a click on the view with id iv_back acts: it marks mIsBack and exits downward
            // through the host.
            case R.id.iv_back:
                mIsBack = true;
                if (mListener != null) {
                    mListener.finishPushDownOut(mRootView);
                }
                break;
        }
    }

    private void hideLayout() {
        mAdTitleTv.setVisibility(View.INVISIBLE);
        mMoreImageSetTv.setVisibility(View.INVISIBLE);
    }

    private void showLayout() {
        mAdTitleTv.setVisibility(mTitleVisibility);
        mMoreImageSetTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setRootViewColor(int color) {
        mRootView.setBackgroundColor(color);
        // The host is also recolored and is cast to ImageSetActivity, so any other host activity
        // fails the cast; a detached fragment skips this step.
        if (getActivity() != null) {
            ((ImageSetActivity) getActivity()).setRootViewColor(color);
        }
    }
}
