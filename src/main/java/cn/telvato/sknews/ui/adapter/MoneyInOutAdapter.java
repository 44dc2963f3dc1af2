/*
 * Binds one money record per row: a title, the add time as a date, and an amount whose sign and
 * styling depend on the record's in/out code and on the display type fixed at construction. Code 1
 * gets a plus sign and code 2 a minus. With "money" as the display type the amount is red with its
 * unit; otherwise it is yellow, with an icon and no unit.
 */
package cn.telvato.sknews.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.MonenyInOut;
import cn.telvato.sknews.util.DateUtil;

import java.util.Date;
import java.util.List;

public class MoneyInOutAdapter extends BaseRecyclerAdapter<MonenyInOut.DataBean,BaseViewHolder> {
    //展示类型
    private String displayType;
    public MoneyInOutAdapter(String displayType, int layoutResId, List<MonenyInOut.DataBean> data) {
        super(layoutResId, data);
        this.displayType=displayType;
    }

    @Override
    protected void convert(BaseViewHolder helper,MonenyInOut.DataBean item) {
        if(item==null){
            return;
        }
        String addtime = item.getAddtime();
        helper.setText(R.id.title, item.getTypeInfo());
        // addtime is treated as seconds: appending three zeros multiplies it by 1000 for Date, so
        // "1500000000" becomes 1500000000000 ms; a null or non-numeric addtime makes Long.valueOf
        // throw.
        helper.setText(R.id.time,DateUtil.formatTime(new Date(Long.valueOf(addtime+"000"))));
        TextView moneyCout = (TextView) helper.getView(R.id.money_cout);
            //每条记录显示收入还是支出: 1：收入 2：支出
            String isCheckInOut = item.getIsCheckInOut();
            String money = item.getMoney();
            String unit = item.getUnit();
            String moneyTips=money;
            // An empty or null code leaves the bare amount with no sign, while any code other than
            // 1 or 2 blanks the amount text entirely.
            if(!TextUtils.isEmpty(isCheckInOut)){
                switch (isCheckInOut){
                    case "1":
                        moneyTips="+ "+money;
                        break;
                    case "2":
                        moneyTips="- "+money;
                        break;
                    default:
                        moneyTips="";
                        break;
                }
            }
            // The comparison ignores case, so "MONEY" also selects the red cash style; null or any
            // other value takes the icon style.
            if("money".equalsIgnoreCase(displayType)){ //现金
                moneyCout.setTextColor(mContext.getResources().getColor(R.color.text_red));
                moneyCout.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                moneyCout.setText(moneyTips+" "+unit);
            }else{  //现金的兑金券
                int color = mContext.getResources().getColor(R.color.text_yellow);
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_invite_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moneyCout.setTextColor(color);
                moneyCout.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                moneyCout.setText(moneyTips);
            }
    }

}
