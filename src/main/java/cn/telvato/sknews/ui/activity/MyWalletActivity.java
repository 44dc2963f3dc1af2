/*
 * Shows the user's wallet: balances, an exchange rule, two income/expense tabs, and the actions
 * for cashing out and converting points to money. Each onResume calls requestData, which fetches
 * the balances and exchange settings into fields and resets both tabs to the unfiltered view.
 * Tapping the points area compares points with scale and either explains the threshold or confirms
 * an exchange, which calls exchangeScore and then refreshes the data. Tapping the cash area runs
 * an Rx pre-check that is bound to the activity's lifecycle, and showCashStatus turns its status
 * into a cash-out screen or a dialog. The networkOk flag, set by the last balance request, gates
 * that pre-check.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.ActivityResultObserver;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.DensityUtil;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.bean.CheckOutMoney;
import cn.telvato.sknews.ui.bean.MyWalletMsg;
import cn.telvato.sknews.ui.dialog.nicedialog.BaseNiceDialog;
import cn.telvato.sknews.ui.dialog.nicedialog.DialogViewHolder;
import cn.telvato.sknews.ui.dialog.nicedialog.NiceDialogBuilder;
import cn.telvato.sknews.ui.dialog.nicedialog.ViewConvertListener;
import cn.telvato.sknews.ui.fragment.InOutFragment;
import cn.telvato.sknews.ui.widget.MyWalletFillterPopWindow;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import okhttp3.Call;

public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout curreyLayout, moneyLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView curreyText, moneyText;
    private TextView showInText, inRankText;
    /**
     * Set from each successful balance response; nothing shown here reads it.
     */
    private String tel;
    private TextView rightTitleText;
    /**
     * The two tab pages. Both are kept as fields so that filterFragments can push the same income
     * type to each of them.
     */
    InOutFragment pointFragment, moneyFragment;
    /**
     * Minimum point balance for an exchange, from the server. A points value below it shows the
     * threshold tip instead of the confirm dialog.
     */
    int scale;
    String taskUrl, incomeUrl, rankUrl;
    LinearLayout pointMoneyLayout;//兑换规则布局
    TextView pointsText;//积分数值
    TextView moneyValueText;//金额数值
    String exchangeText;//兑换说明
    /**
     * Both are parsed from the server's numeric strings. cashableMoney is handed to the cash-out
     * screen, and points is compared with scale.
     */
    double cashableMoney = 0.0, points = 0.0;//可提现金额、已有积分
    /**
     * Starts true and reflects only the most recent balance request, so a cash tap before any
     * response is still allowed.
     */
    boolean networkOk = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        leftLayout.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_middle);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wallet_my_wallet);
        curreyLayout = (LinearLayout) findViewById(R.id.my_wallet_curreny);
        moneyLayout = (LinearLayout) findViewById(R.id.my_wallet_money);
        moneyLayout.setOnClickListener(this);
        curreyLayout.setOnClickListener(this);
        magicIndicator = (MagicIndicator) findViewById(R.id.my_wallet_tab);
        viewPager = (ViewPager) findViewById(R.id.my_wallet_pager);
        curreyText = (TextView) findViewById(R.id.my_curreny);
        moneyText = (TextView) findViewById(R.id.my_money);
        showInText = (TextView) findViewById(R.id.mywallet_show_in);
        showInText.setOnClickListener(this);
        inRankText = (TextView) findViewById(R.id.mywallet_in_rank);
        inRankText.setOnClickListener(this);
        rightTitleText = (TextView) findViewById(R.id.title_right_text);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
        rightTitleText.setText("筛选");
        pointsText = (TextView) findViewById(R.id.tv_point);
        moneyValueText = (TextView) findViewById(R.id.tv_money);
        pointMoneyLayout = (LinearLayout) findViewById(R.id.linear_point_money);
        setupPager();
    }

    /**
     * Builds the two tab pages in title order: titles index 0 pairs with pointFragment and index 1
     * with moneyFragment. Both lists must stay the same length for the adapters below.
     */
    private void setupPager() {
        List<String> titles = new ArrayList<>();
        titles.add("况币");
        titles.add("零钱");
        List<InOutFragment> list = new ArrayList<>();
        pointFragment = InOutFragment.newInstance("point");
        moneyFragment = InOutFragment.newInstance("money");
        list.add(pointFragment);
        list.add(moneyFragment);
        FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager(), titles, list);
        viewPager.setAdapter(adapter);
        // A limit of 2 is at least the page count minus one, so the pager keeps both fragment
        // pages alive instead of destroying the one off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
            }
        });
        setupIndicator(titles, list);
        // Links the indicator to the pager so that the tab highlight follows swipes; title taps
        // move the pager through IndicatorAdapter.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void requestCheckout(){
        // Pre-check before cashing out. The work runs via RxSchedulers.ioToMain, and
        // bindUntilEvent(DESTROY) drops the result once the activity is destroyed. Only a response
        // with code "1111" reaches showCashStatus.
        ApiClient.getInstance(context).checkoutBefore(UserManager.getUserInfo(context).getUid())
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityResultObserver<MyWalletMsg>(this) {
                    @Override
                    protected void onSuccess(MyWalletMsg mwm) {
                        LogUtil.logError("MyWalletActivity", mwm.toString());
                        if(mwm != null&& "1111".equals(mwm.getCode())){
                            showCashStatus(mwm);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        LogUtil.logDebugChunked("MyWalletActivity", "usermoneyCheckoutbefore---->" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.mywallet_show_in:
                if (!TextUtils.isEmpty(incomeUrl))
                WebEventActivity.startWithOptions(context, incomeUrl, false, "", "晒收入详情页分享", "");
                break;
            case R.id.mywallet_in_rank:
                if (!TextUtils.isEmpty(rankUrl))
                WebEventActivity.startWithOptions(context, rankUrl, false, "", "收入排行榜详情页分享", "");
                break;
            case R.id.my_wallet_money://零钱
                // The pre-check is skipped with a no-network toast only when the latest balance
                // request failed.
                if(networkOk)
                    requestCheckout();
                else {
                    ToastUtils.showToast(getResources().getString(R.string.no_network));
                }
                break;
            case R.id.my_wallet_curreny://积分
                LogUtil.logError("MyWalletActivity", "mPoint--"+ points +"scale--"+ scale);
                // The points value comes from the last balance load. For example, points 80 with
                // scale 100 shows the tip with "100", while points 100 reaches the confirm dialog.
                if (points < scale) {
                    //积分兑换钱
                    showExchangeTip(scale+"");
                } else {
                    confirmExchange();
                }
                break;
            case R.id.title_right_text:
                // Filter menu. All, in and out map to income types "1", "2" and "3", and each
                // choice is applied to both tabs at once.
                MyWalletFillterPopWindow myWalletFillterPopWindow = new MyWalletFillterPopWindow(context, new MyWalletFillterPopWindow.OnItemClickListener() {
                    @Override
                    public void onPopAll() {
                        filterFragments("1");
                    }

                    @Override
                    public void onPopIn() {
                        filterFragments("2");
                    }

                    @Override
                    public void onPopOut() {
                        filterFragments("3");
                    }
                });
                myWalletFillterPopWindow.showAsDropDown(rightTitleText);
                break;
        }
    }

    /**
     * 弹出提示框说明规则
     *
     */
    private void showExchangeTip(String value) {
        // The confirm button opens the task page from taskUrl. Cancel and dismiss do nothing.
        new ConfirmDialog(context, "", "亲爱的况友，需要满足" + value + "况币以上才能兑换哟！快去做任务赚积分吧…",
                "稍后去", "现在去", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void okClick(int index) {
                WebEventActivity.startWithOptions(context, taskUrl, false, "", "", "");
            }
            @Override
            public void cancelClick() {

            }

            @Override
            public void dissmissClick() {

            }
        }).show();
    }

    /**
     * 弹出提示兑换信息框确认兑换
     *
     */
    private void confirmExchange() {
        // exchangeText is the description from the last balance load. Only the confirm button
        // starts the exchange, with a loading indicator.
        new ConfirmDialog(context, "况币兑换", exchangeText, "稍后兑换", "立即兑换", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void okClick(int index) {
                exchangeScore(true);
            }

            @Override
            public void cancelClick() {

            }

            @Override
            public void dissmissClick() {

            }
        }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so balances, URLs and tab filters are reloaded
        // after the cash-out or web screens close.
        requestData(true);
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void requestData(boolean showLoading) {
        // The user id is appended as a query parameter to the balance endpoint.
        StringBuilder builder = new StringBuilder("https://app.example//?m=mobile&c=usermoney&a=getUserMoney");
        builder.append("&uid=").append(UserManager.getUserInfo(context).getUid());
        httpHelp.request(builder.toString(), showLoading, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                networkOk = false;
            }

            @Override
            public void onSuccess(String result) {
                networkOk = true;
                LogUtil.logError("MyWalletActivity", "onSuccess: " + result);
                CheckOutMoney checkOutMoney = null;
                try {
                    checkOutMoney = gson.fromJson(result, CheckOutMoney.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (checkOutMoney != null) {
                    // Here the code is compared as a number, unlike the string "1111" checks
                    // elsewhere. Any other code leaves every field and view unchanged.
                    if (checkOutMoney.getCode() == 1111) {
                        CheckOutMoney.DataBean data = checkOutMoney.getData();
                        tel = data.getTel();
                            // Expects numeric strings; a text that Double.parseDouble cannot read
                            // throws here, outside the JsonSyntaxException catch.
                            points = Double.parseDouble(data.getPoints());
                        curreyText.setText(data.getPoints());
                        cashableMoney=Double.parseDouble(data.getIscheckoutmoney());
                        moneyText.setText(data.getIscheckoutmoney());
                        exchangeText=data.getExchangeStr();
                        scale = data.getScale();
                        taskUrl = data.getTaskUrl();
                        incomeUrl = data.getIncomeUrl();
                        rankUrl = data.getRankUrl();
                        // Each successful load resets both tabs to type "1", the same value the
                        // "all" filter uses, so a filter chosen earlier does not survive a
                        // refresh.
                        filterFragments("1");
                        showExchangeObj(data.getExchangeObj());
                    }
                }
            }
        });
    }

    /**
     * Either fragment may still be null if it is called before setupPager; each one is updated
     * only when present.
     */
    private void filterFragments(String incomeType) {
        if (pointFragment != null)
        pointFragment.setIncomeType(incomeType);
        if (moneyFragment != null)
        moneyFragment.setIncomeType(incomeType);
    }


    private void setupIndicator(final List<String> titles, final List<InOutFragment> list) {
        // Adjust mode spreads the titles across the bar, and the pivot sets where the selected
        // title settles when the bar scrolls.
        navigator = new CommonNavigator(context);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new IndicatorAdapter(titles, list));
        magicIndicator.setNavigator(navigator);
    }

    CommonNavigator navigator;

    //显示积分兑换现金规则
    private void showExchangeObj(CheckOutMoney.DataBean.ExchangeObjBean exchangeObjBean) {
        // A missing rule object hides the whole rule row instead of showing empty values.
        if (exchangeObjBean != null) {
            pointsText.setText(exchangeObjBean.getPoints());
            moneyValueText.setText(exchangeObjBean.getMoney());
            pointMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            pointMoneyLayout.setVisibility(View.GONE);
        }
    }

    //请求积分兑换现金
    public void exchangeScore(boolean showLoading) {
        StringBuilder builder = new StringBuilder("https://app.example//?m=mobile&c=point&a=exchangeScore");
        builder.append("&uid=").append(UserManager.getUserInfo(context).getUid());
        httpHelp.request(builder.toString(), showLoading, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(getResources().getString(R.string.no_network));
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError("MyWalletActivity", "--requestExchangescore-->" + result);
                BaseMode baseMode = null;
                try {
                    baseMode = gson.fromJson(result, BaseMode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (baseMode != null) {
                    // On code "1111" the server's desc is shown and the balances are fetched again
                    // without a loading indicator. Other codes show nothing.
                    if (baseMode.getCode().equals("1111")) {
                        Toast.makeText(MyWalletActivity.this, "" + baseMode.getDesc(), Toast.LENGTH_SHORT).show();
                        requestData(false);//返回信息后，刷新当前界面的数据
                    }
                }
            }
        });
    }

    private class IndicatorAdapter extends CommonNavigatorAdapter {
        List<String> titles;
        List<InOutFragment> fragments;

        IndicatorAdapter(List<String> titles, List<InOutFragment> fragments) {
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The tab count follows the fragment list, and titles is indexed by the same position,
            // so it needs at least as many entries.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            clipPagerTitleView.setText(titles.get(index));
            // The text starts in the base color, and the clip color fills it as the tab is
            // selected or scrolled into.
            clipPagerTitleView.setTextColor(Color.parseColor("#222222"));
            clipPagerTitleView.setClipColor(Color.parseColor("#FFB808"));
            clipPagerTitleView.setTextSize(context.getResources().getDimension(R.dimen.text_lager));
            clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per title, so each title moves the pager to its own page.
                    viewPager.setCurrentItem(index);
                }
            });
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the fixed 20dp width below, not the width of the
            // title; the dp values are converted with DensityUtil.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(DensityUtil.dip2px(context, 2.0));
            indicator.setLineWidth(DensityUtil.dip2px(context, 20.0));
            indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(Color.parseColor("#FFB808"));
            return indicator;
        }
    }

    private class FragmentsAdapter extends FragmentPagerAdapter {
        private List<InOutFragment> fragments;
        List<String> titles;

        public FragmentsAdapter(FragmentManager fragmentManager,
                                List<String> titles,
                                List<InOutFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the pre-built instances instead of creating new ones, so the fields
            // pointFragment and moneyFragment are the pages shown.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts from a fragment so that the result goes back to that fragment's onActivityResult with
     * requestCode.
     */
    public static void startForResult(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getContext(), MyWalletActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void showCashStatus(MyWalletMsg mwm) {
        final NiceDialogBuilder builder = NiceDialogBuilder.init();
        final MyWalletMsg.DataBean infoBen = mwm.getData();
        // Status "1111" goes straight to the cash-out screen with the last loaded cashable amount.
        // "-1" shows the failure dialog with a contact button. Every other status shows the notify
        // dialog, which bindStatusView fills.
        if ("1111".equals(infoBen.getStatus())) {
            CashGetActivity.launch(context, cashableMoney);
        } else if ("-1".equals(infoBen.getStatus())) {
            builder.setLayoutId(R.layout.dialog_mywalet_fail);
            builder.setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseNiceDialog dialog) {
                            final TextView massageInfoTv = (TextView) holder.getView(R.id.dialog_message);
                            Button cancelBut = (Button) holder.getView(R.id.dialog_cancel);
                            cancelBut.setText("知道了");
                            Button okbut = (Button) holder.getView(R.id.dialog_ok);
                            okbut.setText("联系况妹");
                            // The server's desc is rendered as HTML markup.
                            massageInfoTv.setText(Html.fromHtml(infoBen.getDesc()));
                            cancelBut.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            okbut.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the URI the server sent in the android field. Any
                                    // exception from starting it, such as no app handling the URI,
                                    // is ignored, and the dialog stays open.
                                    if (!TextUtils.isEmpty(infoBen.getAndroid())){
                                        Intent android = new Intent();
                                        android.setData(Uri.parse(infoBen.getAndroid()));
                                        try {
                                            context.startActivity(android);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    });
            builder.setOutCancel(true);
            builder.show(getSupportFragmentManager());
        } else {
            final NiceDialogBuilder notifyBuilder = NiceDialogBuilder.init();
            notifyBuilder.setLayoutId(R.layout.dialog_my_wallet_notify);
            notifyBuilder.setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseNiceDialog dialog) {
                            ImageView myWalletStatusImg = (ImageView) holder.getView(R.id.img_mywallet_status);
                            TextView myWalletStatusTv = (TextView) holder.getView(R.id.txt_mywallet_status);
                            TextView myWalletContentTv = (TextView) holder.getView(R.id.txt_mywallet_content);
                            TextView myWalletSubmitTv = (TextView) holder.getView(R.id.txt_mywallet_submit);
                            bindStatusView(myWalletStatusImg, myWalletStatusTv, myWalletContentTv, infoBen);
                            myWalletSubmitTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only status "-4" continues to the cash-out screen. Every
                                    // status dismisses the dialog.
                                    if ("-4".equals(infoBen.getStatus())) {
                                        CashGetActivity.launch(context, cashableMoney);
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
            notifyBuilder.setOutCancel(true);
            notifyBuilder.show(getSupportFragmentManager());
        }
    }

    private void bindStatusView(ImageView myWalletStatusImg, TextView myWalletStatusTv, TextView myWalletContentTv, MyWalletMsg.DataBean infoBen) {
        // Maps the server statuses "-1" to "-5" onto 0 to 4. Types 0 to 2 use the success icon and
        // 3 to 4 the fail icon, with the server's msg and HTML desc. Any other status stays at -1
        // and leaves the views as the layout defines them.
        int statusType = -1;
        switch (infoBen.getStatus()) {
            case "-1":
                statusType = 0;
                break;
            case "-2":
                statusType = 1;
                break;
            case "-3":
                statusType = 2;
                break;
            case "-4":
                statusType = 3;
                break;
            case "-5":
                statusType = 4;
                break;
        }
        switch (statusType) {
            case 0:
                myWalletStatusImg.setImageResource(R.mipmap.ic_mywallet_success);
                myWalletStatusTv.setText(infoBen.getMsg());
                myWalletContentTv.setText(Html.fromHtml(infoBen.getDesc()));
                break;
            case 1:
                myWalletStatusImg.setImageResource(R.mipmap.ic_mywallet_success);
                myWalletStatusTv.setText(infoBen.getMsg());
                myWalletContentTv.setText(Html.fromHtml(infoBen.getDesc()));
                break;
            case 2:
                myWalletStatusImg.setImageResource(R.mipmap.ic_mywallet_success);
                myWalletStatusTv.setText(infoBen.getMsg());
                myWalletContentTv.setText(Html.fromHtml(infoBen.getDesc()));
                break;
            case 3:
                myWalletStatusImg.setImageResource(R.mipmap.ic_mywallet_fail);
                myWalletStatusTv.setText(infoBen.getMsg());
                myWalletContentTv.setText(Html.fromHtml(infoBen.getDesc()));
                break;
            case 4:
                myWalletStatusImg.setImageResource(R.mipmap.ic_mywallet_fail);
                myWalletStatusTv.setText(infoBen.getMsg());
                myWalletContentTv.setText(Html.fromHtml(infoBen.getDesc()));
                break;
        }
    }
}
