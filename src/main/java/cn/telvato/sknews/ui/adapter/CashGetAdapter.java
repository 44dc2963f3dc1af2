/*
 * Shows withdrawal amount options in a RecyclerView, each as a tile whose colors follow the item's
 * selected flag and whose price notice shows amount plus poundage. A tile whose total exceeds the
 * maxMoney given at construction is grayed and disabled. Taps are forwarded as adapter positions
 * to an optional OnCashItemClickListener. The adapter never changes a bean's select flag itself,
 * so selection changes must come from outside, such as the listener updating the beans and
 * refreshing the adapter.
 */
package cn.telvato.sknews.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.CashGetAdapterBean;

import java.util.List;

/**
 * 提现价钱Adapter
 */

public class CashGetAdapter extends RecyclerView.Adapter<CashGetAdapter.CashGetViewHolder> {

    List<CashGetAdapterBean> data;
    public OnCashItemClickListener listener;
    /**
     * Upper bound compared in onBindViewHolder against money plus poundage; a tile costing more is
     * shown gray and disabled.
     */
    private Double maxMoney;

    public CashGetAdapter(List<CashGetAdapterBean> data,double maxMoney) {
        this.data = data;
        this.maxMoney = maxMoney;
    }

    public void setOnCashItemClickListener(OnCashItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(CashGetViewHolder holder, int position) {
        // getItemCount reports 0 for a null list, so this is only reached with a non-null list.
        CashGetAdapterBean cashGetAdapterBean = data.get(position);
        if (cashGetAdapterBean.isSelect()) {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_orange_solid_cashget);
            holder.moneyText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
            holder.priceNoticeText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
        } else {
            holder.moneyText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.orange));
            holder.priceNoticeText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.orange));
            holder.rootLayout.setBackgroundResource(R.drawable.shape_orange_solid_cashget_unselect);
        }
        // When poundage is set, money is also parsed as a double, so both must be numeric text in
        // that case or parseDouble throws NumberFormatException.
        String money = cashGetAdapterBean.getMoney();
        String poundage = cashGetAdapterBean.getPoundage();
        String displayMoney = String.format(MyApplication.getInstance().getResources().getString(R.string.get_money_format), money);
        holder.moneyText.setText(displayMoney);
        // Re-enabled on every bind because a recycled holder may still carry the disabled state of
        // a tile that exceeded maxMoney.
        holder.rootLayout.setEnabled(true);
        if (!TextUtils.isEmpty(poundage)) {
            // Example: money "10" and poundage "0.5" give sellMoney 10.5, shown as "售价10.5元"; with
            // maxMoney 10.0 the tile is then grayed and disabled.
            double sellMoney = Double.parseDouble(poundage) + Double.parseDouble(money);
            holder.priceNoticeText.setText("售价" + sellMoney + "元");
            // This gray styling overrides the selected or unselected colors set above, so an
            // over-limit tile looks disabled even when its bean is flagged as selected.
            if (sellMoney > maxMoney) {
                holder.rootLayout.setBackgroundResource(R.drawable.shape_gray_white_5);
                holder.moneyText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.gray));
                holder.priceNoticeText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.gray));
                holder.rootLayout.setEnabled(false);
            }
            // The notice shows only for a positive fee. Poundage "0" still computes sellMoney and
            // can still disable the tile, but the price text is hidden.
            if (Float.parseFloat(poundage) > 0) {
                holder.priceNoticeText.setVisibility(View.VISIBLE);
            } else {
                holder.priceNoticeText.setVisibility(View.GONE);
            }
        }else {
            holder.priceNoticeText.setVisibility(View.GONE);
        }

        // A disabled rootLayout does not deliver this click, so over-limit tiles never reach the
        // listener.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so the
                    // reported index stays correct after inserts or removals. It is
                    // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                    int adapterPosition = holder.getAdapterPosition();
                    listener.onItemClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public CashGetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_get, parent, false);
        return new CashGetViewHolder(view);
    }

    public static class CashGetViewHolder extends RecyclerView.ViewHolder {

        public TextView moneyText;
        public TextView priceNoticeText;
        public LinearLayout rootLayout;

        public CashGetViewHolder(View itemView) {
            super(itemView);
            moneyText = (TextView) itemView.findViewById(R.id.cash_text);
            priceNoticeText = (TextView) itemView.findViewById(R.id.cash_text_notice);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.item_root_get_linear);
        }
    }


    public interface OnCashItemClickListener {
        void onItemClick(int position);
    }
}
