/*
 * Lets the user manage news channels in two grids: the user's own channels, read from the local
 * channel database, and other channels, which an async loader fetches and setData parses from
 * JSON. Tapping moves items between the grids. The delete text or a drag-grid long press switches
 * the user grid's edit mode. Leaving through the title back button, the back key or a tap on the
 * user grid outside edit mode writes the user list back to the database in grid order, sends an
 * update request and a broadcast, then finishes. setData relies on otherAdapter from onCreate and
 * userAdapter from setupUserGrid already existing.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.BaseAsyncTask;
import cn.telvato.sknews.ui.adapter.ChannelAdapter;
import cn.telvato.sknews.ui.adapter.UserChannelAdapter;
import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.ui.bean.NaveList;
import cn.telvato.sknews.ui.widget.DragGrid;
import cn.telvato.sknews.ui.widget.OtherGridView;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 频道管理界面
 */
public class ControlNewsHobbyActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 用户栏目的GRIDVIEW
     */
    private DragGrid userGrid;
    /**
     * 其它栏目的GRIDVIEW
     */
    private OtherGridView otherGrid;

    /**
     * 用户选择的频道集合
     */
    UserChannelAdapter userAdapter;
    /**
     * 可选择的频道集合
     */
    ChannelAdapter otherAdapter;

    /**
     * Edit-mode toggle; it reads "完成" while the user grid is in edit mode and "排序/删除" otherwise.
     */
    private TextView deleteText;

    private TextView titleView;


    /**
     * Holds the other-channel grid; it is set GONE when edit mode turns on and VISIBLE when it
     * turns off.
     */
    private LinearLayout otherGridLayout;

    /**
     * Left empty; loading starts from initView through loadChannelData instead.
     */
    @Override
    protected void requestData(boolean isFirst) {

    }

    /**
     * 设置GRIDVIEW的点击事件
     */
    private void setupUserGrid() {
        // The order of this list is the order saveChannels last wrote, since it stores each
        // channel's list index.
        List<ChannelItem> userList = ChannelDatabase.getInstance(this)
                .getUserChannels();
        userAdapter = new UserChannelAdapter(this, userList);
        userGrid.setOnItemClickListener(this);
        // Returning false leaves the long click unconsumed, so DragGrid's own long-press callback
        // below can handle it.
        userGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                return false;
            }
        });
        // DragGrid reports the mode before the press, and the handler flips it, with the same
        // label and visibility changes as the hobby_delete branch of onClick.
        userGrid.setItemLongClickListener(new DragGrid.ItemLongClickListener() {

            @Override
            public void longClick(boolean hasEditMode) {
                if (hasEditMode) {
                    deleteText.setText("排序/删除");
                    otherGridLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteText.setText("完成");
                    otherGridLayout.setVisibility(View.GONE);
                }
                userGrid.setEditModee(!hasEditMode);
            }
        });

        userGrid.setAdapter(userAdapter);
        // The grid always starts out of edit mode.
        userGrid.stopEditMode();
        userGrid.setEditModee(false);
    }

    /**
     * 加载频道数据
     */
    private void loadChannelData() {
        new ChannelDataLoader(this).load(true);
    }

    /**
     * onDataLoaded stores the raw response in jsonData and then calls setData on the activity.
     */
    class ChannelDataLoader extends BaseAsyncTask {

        private ChannelDataLoader(Context context) {
            super(context);
        }

        @Override
        public void onDataLoaded(String result) {
            jsonData = result;
            setData();
        }
    }


    String jsonData;
    /**
     * Filled by setData from the response and handed to otherAdapter.
     */
    ArrayList<ChannelItem> otherChannels = new ArrayList<>();

    @Override
    protected void setData() {

        // On malformed JSON, channelItem stays null, so setData changes nothing.
        NaveList channelItem=null;
        try {
            channelItem = gson.fromJson(jsonData, NaveList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        // Only a response with code "1111" is used; any other code leaves the other grid as it
        // was.
        if (channelItem != null && channelItem.getCode().equals("1111")) {
            if (channelItem.getPostlist() == null || channelItem.getPostlist().size() <= 0) {
            } else {
                for (int i = 0; i < channelItem.getPostlist().size(); i++) {//装载导航数据 getPostlist

                    NaveList.PostListEntity postintent = channelItem.getPostlist().get(i);//获取一个导航数据
                    // Entries of newstype_type "6" are skipped. The loop index i is still passed
                    // on, so for three entries with the middle one skipped, the new items get 0
                    // and 2.
                    if (!postintent.getNewstype_type().equals("6")) {
                        // 过滤导航不需要的项,添加导航数据到导航集合
                        otherChannels.add(new ChannelItem(postintent.getId(), postintent.getTitle(), 0, i,
                                postintent.getNewstype_type(), postintent.getUrl()));
                    }
                }
            }

            // Drops entries equal to a channel the user already has, so they are not offered
            // twice.
            otherChannels.removeAll(userAdapter.getChannels());//将其他导航中所有本身就有的导航过滤掉


            // The click listener is set only once data has arrived.
            otherGrid.setOnItemClickListener(this);
            otherAdapter.setChannels(otherChannels);
            otherGrid.setAdapter(otherAdapter);
        }
    }

    /**
     * 保存对栏目的编辑
     */
    private void saveChannels() {
        // 先清空数据库
        ChannelDatabase.getInstance(this).clearChannels();
        // Because the table was cleared first, each user channel is rewritten with its index i as
        // the order. Ids must be numeric strings, or Integer.parseInt throws.
        List<ChannelItem> users = userAdapter.getChannels();
        for (int i = 0; i < users.size(); i++) {
            ChannelItem channel = users.get(i);
            LogUtil.debug("zkqq", "---保存--channel----" + channel.getTitle());
            ChannelDatabase.getInstance(this).saveChannel(Integer.parseInt(channel.getId()), channel.getTitle(),
                    channel.getTitlecolor(), channel.getIsnew(), i, channel.getType(), channel.getUrl());
        }
        // 把编辑后的频道和顺序同步到服务器
        new ChannelDataLoader(this).requestUpdate(false);
    }

    /**
     * This is also the index where a channel taken from the other grid is inserted, directly after
     * the first five.
     */
    private final static int userChannelLimit = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_hobby;
    }

    @Override

    protected void initView() {
        // setupUserGrid must run before loadChannelData because setData reads
        // userAdapter.getChannels().
        userGrid = (DragGrid) findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) findViewById(R.id.otherGridView);
        deleteText = (TextView) findViewById(R.id.hobby_delete);
        titleView = (TextView) findViewById(R.id.title_middle);
        // The setText with R.string.channel_manage a few lines below replaces this text.
        titleView.setText("频道管理");

        otherGridLayout = (LinearLayout) findViewById(R.id.otherGridView_linear);

        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle)).setText(R.string.channel_manage);
        deleteText.setOnClickListener(this);

        ((TextView) findViewById(R.id.selected_channel)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.unselected_channel)).getPaint().setFakeBoldText(true);

        findViewById(R.id.linear_in_search).setOnClickListener(this);

        setupUserGrid();
        loadChannelData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
            case R.id.title_left_layout:
                //返回更新用户的页面
                saveChannels();
                // An empty string sends the broadcast with no position extra.
                sendChannelUpdate("");
                finish();
                break;

            case R.id.hobby_delete:
                if (userGrid.isEditMode()) {
                    deleteText.setText("排序/删除");
                    otherGridLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteText.setText("完成");
                    otherGridLayout.setVisibility(View.GONE);
                }
                // The label is chosen from the mode before the flip. If editing, it becomes
                // "排序/删除" and edit mode turns off.
                userGrid.setEditModee(!userGrid.isEditMode());
                break;

            case R.id.linear_in_search:
                SearchActivity.startWithType(context, 0);
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty; setData later gives it the filtered channels.
        List<ChannelItem> otherList = new ArrayList<ChannelItem>();
        otherAdapter = new ChannelAdapter(this, otherList);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.userGridView:
                // In edit mode only positions 5 and up react. The first five channels are fixed.
                if (userGrid.isEditMode()) {
                    // 前5个频道不可以进行任何操作
                    if (position >= 5) {
                        ChannelItem channel = ((UserChannelAdapter) parent.getAdapter()).getItem(position);
                        otherAdapter.setVisible(true);


                        //剔除频道重复的
                        boolean hasSameOne = false;

                        // A type "4" channel is not put back into the other grid if that grid
                        // already has one of type "4". It is removed from the user grid and the
                        // database either way.
                        if ("4".equalsIgnoreCase(channel.getType())) {
                            List<ChannelItem> arrayList = otherAdapter.getChannels();
                            for (int i = 0; i < arrayList.size(); i++) {
                                if ("4".equalsIgnoreCase(arrayList.get(i).getType())) {
                                    hasSameOne = true;
                                    break;
                                }
                            }
                        }

                        //剔除频道重复的
                        if (!hasSameOne) {
                            otherAdapter.addItem(0, channel);
                            otherAdapter.setVisible(false);
                            otherAdapter.notifyDataSetChanged();
                        }


                        userAdapter.setSelectedPosition(position);
                        userAdapter.removeSelectedItem();
                        ChannelDatabase.getInstance(this).deleteChannel(channel.getTitle(), channel.getType());// 从数据库中删除
                    }
                } else {
                    // 保存更改
                    saveChannels();
                    // Outside edit mode, a tap saves and broadcasts the tapped index as text, e.g.
                    // position 3 sends "3".
                    sendChannelUpdate(position + "");
                    finish();
                }
                break;
            case R.id.otherGridView:
                // Moves happen only when the user grid already has at least userChannelLimit
                // items. Below that, the tap just sets isnew to 1 and makes the adapter's last
                // child visible.
                ChannelItem channel = ((ChannelAdapter) parent.getAdapter()).getItem(position);
                channel.setIsnew(1);
                userAdapter.setVisible(true);//设置userAdapter中最后一个子View是否隐藏
                if (userAdapter.getCount() >= userChannelLimit) {
                    // 已有类型为4的频道时替换它，否则插入到固定频道之后
                    List<ChannelItem> arrayList = userAdapter.getChannels();
                    boolean hasSameOne = false;

                    // A type "4" channel replaces the user's existing type "4" channel in place.
                    // Otherwise it is inserted at index 5. With 7 user channels, the old item at 5
                    // moves to 6.
                    if ("4".equalsIgnoreCase(channel.getType())) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            if ("4".equalsIgnoreCase(arrayList.get(i).getType())) {
                                hasSameOne = true;
                                arrayList.set(i, channel);
                                break;
                            }
                        }
                    }


                    if (!hasSameOne) {
                        userAdapter.addItem(userChannelLimit, channel);
                    }
                    // The tapped item is selected and then removed from the other grid.
                    otherAdapter.setSelectedPosition(position);
                    userAdapter.setVisible(false);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelectedItem();
                }
                break;
            default:
                break;
        }


    }


    /**
     * 发送频道更新广播
     */
    private void sendChannelUpdate(String broadcastPositon) {
        Intent intent = new Intent();
        // Receivers must match this action and read the extra under the key "broadcast_positon" as
        // spelled.
        intent.setAction("cn.telvato.cqtnews.action_update_channel");
        if (!TextUtils.isEmpty(broadcastPositon))
            intent.putExtra("broadcast_positon", broadcastPositon);
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back like the title back button. Returning true consumes the key, so the default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveChannels();
            sendChannelUpdate("");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
