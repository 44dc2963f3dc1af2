/*
 * Adds nothing: the constructor only passes the item view up.
 */
package cn.telvato.sknews;

import android.view.View;

/**
 * {@link BaseViewHolder} 的另一个名字，接口完全相同
 */
public class AdapterViewHolder extends BaseViewHolder {

    public AdapterViewHolder(View view) {
        super(view);
    }
}
