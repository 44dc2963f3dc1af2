/*
 * Lets the user pick a city and add it as a news channel. onCreate requests the region list. A
 * parsed response with code 1111 fills the RecyclerView with a city adapter, a header for the
 * current location and a title naming it; any other code shows its description. Every selection
 * path (the location header, a city row, or an entry reported by the adapter's listener) calls
 * addChannel with an area code and name. On a 1111 answer, addChannel saves the district, city and
 * province codes for push, inserts the channel into the local database, broadcasts the change and
 * finishes the screen.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.SelectAddressAdapter;
import cn.telvato.sknews.ui.bean.SelectAddress;
import cn.telvato.sknews.ui.bean.SelectAddressAddResult;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import okhttp3.Call;

/**
 * 城市选择页面
 * 选择城市发送广播-》切换城市。
 */
public class SelectAddressActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView addressList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initView() {

        addressList = (RecyclerView) findViewById(R.id.address_recycle);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressList.setLayoutManager(manager);
        addressList.addItemDecoration(new DividerItemDecoration2(context, 1, R.drawable.divider));

        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        backButton.setOnClickListener(this);

    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the list as soon as the screen is created; setData stays empty, so this is the
        // only trigger.
        requestData(true);
    }

    @Override
    protected void requestData(boolean refresh) {

        String address = "https://news.example/" +
                "/?m=mobile&c=newstype&a=regionList";

        // A body that fails to parse leaves selectAddress null, so neither branch below runs and
        // the list stays empty; only the stack trace is printed.
        httpHelp.request(address, refresh, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("SelectAddressActivity", "result-->" + result);
                SelectAddress selectAddress = null;
                try {
                    selectAddress = gson.fromJson(result, SelectAddress.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Only code 1111 counts as success; any other code shows the server's description,
                // and the "" + concatenation turns a null description into text.
                if (null != selectAddress && selectAddress.getCode() == 1111) {
                    showAddressData(selectAddress.getData());
                } else if (null != selectAddress) {
                    Toast.makeText(SelectAddressActivity.this,""+selectAddress.getDesc(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure shows a toast and leaves the list empty; nothing retries the
                // request.
                Toast.makeText(SelectAddressActivity.this, "城市列表加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds a single header view showing the local area name; tapping it adds that area as a
     * channel through the same addChannel path as a city row.
     */
    private void addLocalHeader(final SelectAddressAdapter selectAddressAdapter, final SelectAddress.DataBean.LocalBean localBean) {

        // 本地头布局
        View locationHeader = LayoutInflater.from(context).inflate(R.layout.header_select_location, null);
        TextView locationView = (TextView) locationHeader.findViewById(R.id.header_location);
        locationView.setText(localBean.getAreaName());
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Concatenation gives the String form of the area code that addChannel puts into
                // its URL.
                addChannel(true, localBean.getAreaCode()+"", localBean.getAreaName());
            }
        });
        selectAddressAdapter.addHeaderView(locationHeader);

    }

    private void addChannel(boolean refresh, String code, final String name) {

        // Puts the current user's uid, the area code and the name into the query; the name is
        // added exactly as given.
        String addressChannelCode = "https://news.example//?" +
                "m=mobile&c=newstype&a=addChannelByCode&uid=" + UserManager.getUserInfo(context).getUid() +
                "&code=" + code + "&name=" + name;

        httpHelp.request(addressChannelCode, refresh, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("SelectAddressActivity", "----requestAddChannelbycode---->" + result);
                SelectAddressAddResult addReuslt =null ;
                try {
                  addReuslt  = gson.fromJson(result, SelectAddressAddResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // The stored values come from the server's answer, not from the tapped item.
                // saveAdcodes runs first, then the database insert, then the broadcast, and the
                // screen closes last, so receivers see the channel already stored.
                // Integer.parseInt needs the returned area code to be a plain integer; otherwise
                // it throws before the broadcast.
                if (null != addReuslt && addReuslt.getCode() == 1111) {
                    String channelname =  addReuslt.getData().getAreaName();
                    String channelcode =  addReuslt.getData().getAreaCode();

                    saveAdcodes(channelcode);
                    ChannelDatabase.getInstance(MyApplication.getInstance()).insertChannel(Integer.parseInt(channelcode),channelname,0);
                    sendChannelUpdateBroadcast(channelcode,channelname);
                    SelectAddressActivity.this.finish();
                } else if (null != addReuslt) {
                    Toast.makeText(SelectAddressActivity.this,""+addReuslt.getDesc(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On failure nothing is saved or broadcast and the screen stays open, so the user
                // can pick again.
                Toast.makeText(SelectAddressActivity.this, "城市切换失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Two click paths reach addChannel: the adapter's OnAddressSelectListener hands over an inner
     * ListBean, and a row click reads the CitylistBean at that position; both use sort_name and
     * adcode.
     */
    private void showAddressData(SelectAddress.DataBean data) {

        final SelectAddress.DataBean.LocalBean local = data.getLocal();
        List<SelectAddress.DataBean.CitylistBean> citylist = data.getCitylist();
        final SelectAddressAdapter selectAddressAdapter = new SelectAddressAdapter(context, citylist, new SelectAddressAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(SelectAddress.DataBean.CitylistBean.ListBean clickAddress) {
                String name = clickAddress.getSort_name();
                String adcode = clickAddress.getAdcode();

                addChannel(true,adcode,name);
            }
        });

        addressList.setAdapter(selectAddressAdapter);

        selectAddressAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View v, int position) {

                // The position indexes adapter.getData(), which holds the citylist passed in
                // above; the cast expects each entry to be a CitylistBean.
                SelectAddress.DataBean.CitylistBean citylistBean = (SelectAddress.DataBean.CitylistBean) adapter.getData().get(position);
                String name = citylistBean.getSort_name();
                String adcode = citylistBean.getAdcode();

                addChannel(true,adcode,name);
            }
        });

        // The title and header both come from local, and the header is added after the adapter is
        // already set on the RecyclerView.
        titleView.setText("当前城市:" + local.getAreaName());
        addLocalHeader(selectAddressAdapter, local);
    }


    // 由区县码拼出 区县,市,省 三级编码并保存
    private void saveAdcodes(String areaCode) {

        StringBuilder strbuilder = new StringBuilder();
        // A six-character code becomes three comma-joined codes by zeroing the last two characters
        // and then the middle two; for example, "123456" gives "123456,123400,120000", which goes
        // to PushManager. An empty code, or one of any other length, stores nothing.
        if (!TextUtils.isEmpty(areaCode) && areaCode.length() == 6) {
            LogUtil.logError("SelectAddressActivity", "------->" + areaCode);
            strbuilder.append(areaCode);
            char[] adcodeChars = areaCode.toCharArray();
            // The array is changed in place, so the province step keeps the zeros already written
            // in the last two positions.
            adcodeChars[4] = '0';
            adcodeChars[5] = '0';
            LogUtil.logError("SelectAddressActivity", "-----市------>" + String.valueOf(adcodeChars));
            strbuilder.append(",").append(String.valueOf(adcodeChars));
            adcodeChars[2] = '0';
            adcodeChars[3] = '0';
            LogUtil.logError("SelectAddressActivity", "-----省------>" + String.valueOf(adcodeChars));
            strbuilder.append(",").append(String.valueOf(adcodeChars));

            String result = strbuilder.toString();

            LogUtil.logError("SelectAddressActivity", "-----result----->" + result);

            PushManager.getInstance(SelectAddressActivity.this).setAdcodes(result);
        }
    }

    /**
     * 发送频道修改广播
     * @param adcode
     * @param value
     */
    private void sendChannelUpdateBroadcast(String adcode, String value) {
        // Receivers filter on the action string and read the code and name from the two extras;
        // the Intent names no target package, so any receiver registered for this action gets it.
        Intent toWebView = new Intent();
        toWebView.putExtra("broadcast_adcode", adcode);
        toWebView.putExtra("broadcast_value", value);
        toWebView.setAction("cn.telvato.cqtnews.action_update_channel");
        sendBroadcast(toWebView);
    }

    public static void start(Context context) {

        // A plain launch with no extras; the screen fetches everything it shows itself.
        context.startActivity(new Intent(context, SelectAddressActivity.class));
    }
}
