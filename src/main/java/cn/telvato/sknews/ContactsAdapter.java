/*
 * Binds each ContactsName to its row's avatar, name and number views, and forwards taps on the add
 * icon to an optional listener together with the tapped contact's index in the data list.
 */
package cn.telvato.sknews;

import android.view.View;

import cn.telvato.wkassistant.bean.ContactsName;

import java.util.List;

/**
 * 手机通讯录联系人：头像、姓名和手机号；点“添加”时回调 OnContactClickListener（用这个号码查找用户）
 */
public class ContactsAdapter extends BaseRecyclerAdapter<ContactsName, BaseViewHolder> {

    private OnContactClickListener onContactClickListener;

    public ContactsAdapter(int layoutResId, List<ContactsName> data) {
        super(layoutResId, data);
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.onContactClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ContactsName item) {
        // getAvatar() is used as a drawable resource id, not as a URL or bitmap.
        helper.setImageResource(R.id.iv_user_avatar, item.getAvatar());
        helper.setText(R.id.tv_userName, item.getContactName());
        helper.setText(R.id.tv_phone_number, item.getPhoneNum());
        // The click listener is set again on every bind; helper is final so the handler can ask
        // for its position when tapped instead of freezing it at bind time.
        helper.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContactClickListener != null) {
                    // Subtracting the header count turns the layout position into a data index:
                    // with one header, a tap on layout position 3 reports 2.
                    onContactClickListener.onContactClick(v, helper.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    public interface OnContactClickListener {
        void onContactClick(View v, int position);
    }
}
