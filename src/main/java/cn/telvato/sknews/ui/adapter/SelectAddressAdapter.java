/*
 * Shows a city picker grouped by sort name. Each group row holds a nested three-column grid of
 * cities, driven by the inner CityAdapter. A tap on a city passes that city's bean to the
 * OnAddressSelectListener given to the constructor. Groups without cities hide their grid.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.SelectAddress;

import java.util.List;

public class SelectAddressAdapter extends BaseRecyclerAdapter<SelectAddress.DataBean.CitylistBean
        , BaseViewHolder> {
    private Context context;
    public OnAddressSelectListener listener;

    /**
     * The listener may be null; taps are then ignored.
     */
    public SelectAddressAdapter(Context context, List<SelectAddress.DataBean.CitylistBean> mData, OnAddressSelectListener listener) {
        super(R.layout.item_select_address, mData);
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, SelectAddress.DataBean.CitylistBean item) {

        helper.setText(R.id.item_address_text, item.getSort_name());
        RecyclerView recyclerView = helper.getView(R.id.item_address_recycle);
        // A grid adapter is created only for a non-null, non-empty list, which is what lets
        // CityAdapter.getItemCount call size() without a null check.
        if (item.getList() != null && item.getList().size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);

            // A new three-column manager and adapter are set on each bind, so a recycled nested
            // list shows only this group's cities.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

            recyclerView.setAdapter(new CityAdapter(item.getList()));


        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }


    class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {

        private List<SelectAddress.DataBean.CitylistBean.ListBean> beans;

        public CityAdapter(List<SelectAddress.DataBean.CitylistBean.ListBean> beans) {
            this.beans = beans;
        }

        @Override
        public void onBindViewHolder(CityHolder holder, int position) {


            final SelectAddress.DataBean.CitylistBean.ListBean bean = beans.get(position);

            holder.text.setText(bean.getSort_name());
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is captured as final at bind time, so the callback receives the
                    // city for the position that was bound.
                    if (listener != null) {
                        listener.onAddressSelected(bean);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        @Override
        public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflation uses the outer adapter's context.
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_address_adapter, null);
            CityHolder holder = new CityHolder(view);
            return holder;
        }

        public class CityHolder extends RecyclerView.ViewHolder {

            public TextView text;


            public CityHolder(View itemView) {
                super(itemView);


                text = itemView.findViewById(R.id.item_address_adapter_text);
            }
        }
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(SelectAddress.DataBean.CitylistBean.ListBean address);
    }
}
