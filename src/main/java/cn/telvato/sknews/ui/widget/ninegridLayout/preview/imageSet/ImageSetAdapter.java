/*
 * Pages a list of ImageInfo entries in a ViewPager. For each page it inflates one item view and
 * hands that view's image view, the entry's path and its RoundProgressBar to an externally set
 * ImageLoadListener, which does the actual loading. The adapter loads nothing itself, so pages
 * instantiated before setImageListener is called stay empty. Each page's view is also its key
 * object, which is why isViewFromObject compares by identity and destroyItem removes the object
 * directly.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.RoundProgressBar;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import java.util.List;

/**
 * 图片适配器,加载查看
 */
public class ImageSetAdapter extends PagerAdapter {

    private List<ImageInfo> mImageInfo;

    private Context mContext;

    private ImageLoadListener mImageLoad;

    public ImageSetAdapter(Context context,List<ImageInfo> imageInfo) {
        this.mImageInfo = imageInfo;
        this.mContext = context;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }


    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor, which is held by reference
        // rather than copied.
        return mImageInfo.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_set_view,container,false);
        RoundProgressBar pb = (RoundProgressBar) view.findViewById(R.id.pb);
        final ImageView imageView = (ImageView) view.findViewById(R.id.pv);
        // The position indexes straight into the list, so it must stay in step with getCount.
        ImageInfo info = mImageInfo.get(position);
        if(mImageLoad!=null){
            mImageLoad.loadImage(imageView,info.getPath(),pb);
        }
        container.addView(view);
        return view;
    }

    /**
     * 提供一个设置 imageloader 的方法, public 供外部使用
     *
     */
    public void setImageListener(ImageLoadListener imageListener) {
        this.mImageLoad = imageListener;
    }



    public interface ImageLoadListener {
        void loadImage(ImageView imageView, String url, RoundProgressBar pb);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

    }
}
