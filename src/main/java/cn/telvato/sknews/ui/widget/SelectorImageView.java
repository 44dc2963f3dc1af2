/*
 * Image view whose picture follows a checked flag. The image set from the layout attributes is
 * kept as the normal picture, and a selector drawable from the styleable attributes replaces it
 * while the view is checked. toggle(boolean) records the flag and then applies the matching
 * picture.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

import cn.telvato.sknews.R;

/**
 * 可以控制选中状态的ImageView
 */

public class SelectorImageView extends AppCompatImageView implements Checkable {

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    private Drawable mSelectorDrawable;
    /**
     * Field initializers run after the superclass constructor, so this holds the image already
     * applied from the layout, before the selector drawable can replace it.
     */
    private Drawable mDrawable = getDrawable();


    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public SelectorImageView(Context context) {
        this(context, null);
    }




    /**
     * Shows the picture for the current flag rather than inverting it; setChecked alone leaves the
     * picture unchanged.
     */
    @Override
    public void toggle() {
        if (isChecked()) {
            setImageDrawable(mSelectorDrawable);
        } else {
            setImageDrawable(mDrawable);
        }
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorImageView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
        // Index 1 gives the selector drawable and index 0 the starting flag, which defaults to
        // false; without a selector drawable the original picture stays even when checked.
        mSelectorDrawable = array.getDrawable(1);
        isChecked = array.getBoolean(0, false);
        setChecked(isChecked);

        if (mSelectorDrawable != null && isChecked) {
            setImageDrawable(mSelectorDrawable);
        }

        array.recycle();

    }

    /**
     * 设置是否被选中
     * @param isSelected
     */
    public void toggle(boolean isSelected) {
        setChecked(isSelected);
        toggle();
    }
}
