/*
 * Shows the user's payment orders, each with merchant and WeChat order numbers, title, date and
 * amount, through a multi-type base adapter that registers a single type, 0. Tapping a row's
 * service button uses the WeChat open SDK to ask the client to open a mini program at its contact
 * page.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.View;

import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.MultiItemAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.PayMyOrderListResult;
import cn.telvato.sknews.util.LogUtil;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class PayMyOrderAdapter extends MultiItemAdapter<PayMyOrderListResult.OrderList, BaseViewHolder> {
    private Context context;


    public  PayMyOrderAdapter(Context context,List<PayMyOrderListResult.OrderList> data) {
        super(data);
        this.context = context;
        // Type 0 is the only registered layout, so convert's switch covers every row; a row of any
        // other type would get no bindings.
        addItemType(0, R.layout.item_my_pay_order);
    }

    /**
     * 打开该小程序的客服
     */
    private void openMiniProgram(){
        // A new IWXAPI is created from the adapter's context on each tap rather than kept between
        // taps.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // Path inside the mini program to open.
        req.path = "/pages/user/contactus/contactus";////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayMyOrderListResult.OrderList item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.my_order,"商家订单号:"+item.getMyorder());
                helper.setText(R.id.wx_order,"微信订单号:"+item.getWxorder());
                helper.setText(R.id.order_title,"订单名称:"+item.getTitle());
                helper.setText(R.id.order_date,"下单日期:"+item.getCreatetime());
                helper.setText(R.id.pay_monney,"诚信金:"+item.getPaymoney());
                // The listener is set again on each bind. It does not use the item, so every row's
                // button opens the same page.
                helper.getView(R.id.service).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.logError(TAG,"点击了");
                        //调起客服界面
                        openMiniProgram();
                    }
                });
                break;

        }
    }
}
