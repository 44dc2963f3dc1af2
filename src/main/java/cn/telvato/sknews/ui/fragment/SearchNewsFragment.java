/*
 * Shows search results for the keyword passed as "title": a main list of posts, a header chosen by
 * keyword type, and a footer list built from baiduList with a "more" link. onCreate builds the
 * dislike, read and attention helpers and adds the keyword to ChannelCache. initView binds the
 * views and starts the search. On success the three lists are refilled, and either the empty view
 * is shown or setData builds the footer, header and main adapter. Each header click handler sets
 * selectedId and selectedTitle before calling sendAttention, because the attention callback reads
 * them to add or delete a local channel.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.AttentionHelper;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.ChannelCache;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.DislikeHelper;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ReadHelper;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.SearchMoreActivity;
import cn.telvato.sknews.ui.activity.WebViewUrlActivity;
import cn.telvato.sknews.ui.adapter.EventAdapter;
import cn.telvato.sknews.ui.adapter.PostAdapter;
import cn.telvato.sknews.ui.adapter.SearchHeaderResultAdapter;
import cn.telvato.sknews.ui.bean.AttentionResult;
import cn.telvato.sknews.ui.bean.CheckInCompany;
import cn.telvato.sknews.ui.bean.News;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.listener.NewsItemClickListener;
import cn.telvato.sknews.ui.widget.NoScrollListview;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchNewsFragment extends BaseFragment{

    /**
     * The search keyword from the arguments. It is sent as "keyword" and added to ChannelCache in
     * onCreate.
     */
    private String title;
    private NoScrollListview searchListView;
    /**
     * postList, companyList and baiduList are created once in onCreate and keep the same
     * instances. Each success clears and refills them, and the adapters and listeners are built
     * over these instances.
     */
    private List<PostFirst> postList;
    private List<CheckInCompany> companyList;
    private List<News.BaiduEntity> baiduList;
    private PostAdapter adapter;
    private DislikeHelper dislikeHelper;
    ReadHelper readHelper;
    AttentionHelper attentionHelper;
    /**
     * Set by the header click handlers just before sendAttention. onAttentionResult reads it to
     * look up, add or delete the channel.
     */
    String selectedTitle;

    /**
     * Set to true in onAttentionResult when a subscription request succeeds.
     */
    private boolean attentionChanged; //订阅状态是否有更改

    /**
     * Taken from getIs_keyword on each success. setupHeader shows the keyword header for "3" and
     * the company list for "2". For any other value the header layout stays hidden, as initView
     * left it.
     */
    private String keywordType; //关键词类型
    private News.GuanjianciEntity guanjianci;

    //标题
    NoScrollListview headerListView;
    RelativeLayout headerLayout;
    ImageView headerImage;
    TextView headerTitle, headerShare, headerAttention;
    //底部
    NoScrollListview footerListView;
    TextView footerMore, totalNumber;
    View emptyView;

    private String shareUrl = "";
    /**
     * Starts as "-1". A company click sets it to that company's id, and a keyword click sets it to
     * "-" plus the current Unix seconds.
     */
    String selectedId="-1";

    public static SearchNewsFragment newInstance(String title, int type){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        SearchNewsFragment searchResultFragment = new SearchNewsFragment();
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_news;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int type = getArguments().getInt("type", 0);
        title = getArguments().getString("title");
        String provinceCode = getArguments().getString("Province");
        String cityCode = getArguments().getString("City");
        String districtCode = getArguments().getString("District");
        postList = new ArrayList<>();
        companyList = new ArrayList<>();
        baiduList = new ArrayList<>();
        //dislike帮助类
        dislikeHelper = new DislikeHelper(context) {
            @Override
            public void onResult(String result) {
                LogUtil.logDebugChunked("SearchNewsFragment", "httpRequestDislike: " + result);
            }
        };
        //read帮助类
        readHelper = new ReadHelper(context) {
            @Override
            public void onResult(String result) {
                LogUtil.logDebugChunked("SearchNewsFragment", "setValue: " + result);
            }
        };
        //attention帮助类
        attentionHelper = new AttentionHelper(context) {
            @Override
            public void onAttentionResult(String result, TextView attentionView) {
                LogUtil.logError("SearchNewsFragment", "--HttpRequestAttention--" + result);
                AttentionResult attentionResult = null;
                try {
                    attentionResult = gson.fromJson(result, AttentionResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A response counts as successful only when parsing worked and getCode() is 1111.
                // Otherwise nothing changes.
                if (null != attentionResult && attentionResult.getCode() == 1111){
                    attentionChanged = true;
                    // selectedId is regenerated here, overwriting any company id set by the click.
                    // The new value is the id of the channel added below: if the seconds were
                    // 1234, selectedId is "-1234" and Integer.parseInt gives -1234. If no channel
                    // named selectedTitle exists, one is added and the label switches to the
                    // cancel text; otherwise the channel is deleted.
                    selectedId = "-"+ DateUtil.toUnixSeconds(new Date());
                    //在channelDBdata中,添加还是删除数据

                    if (null == ChannelDatabase.getInstance(context).findChannel(selectedTitle)){
                        //此时应该添加
                        ChannelDatabase.getInstance(context).addChannel(Integer.parseInt(selectedId), selectedTitle, MyApplication.getInstance().getString(R.string.channel_text_color),
                                1, 5, keywordType, "");
                        //textView应该显示为取消
                        attentionView.setText("取消");
                    } else {
                        //此时应该删除
                        ChannelDatabase.getInstance(context).deleteChannel(selectedTitle);
                        // Shown after the channel is deleted, so the same button offers to
                        // subscribe again.
                        attentionView.setText("订阅");
                    }
                }
            }
            @Override
            public void onResult(String result) {
                LogUtil.logDebugChunked("SearchNewsFragment", "setValue: " + result);
            }
        };
        // Records the keyword in ChannelCache every time this fragment is created.
        ChannelCache.getInstance(context).add(title);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        searchListView = (NoScrollListview) view.findViewById(R.id.search_listview);
        //表示的是关键词搜索栏
        headerListView = (NoScrollListview) view.findViewById(R.id.header_result_listview);
        headerLayout = (RelativeLayout)view.findViewById(R.id.header_result_rel);
        // Hidden until setupHeader decides, from keywordType, whether to show it.
        headerLayout.setVisibility(View.GONE);
        headerImage = (ImageView) view.findViewById(R.id.header_result_image);
        headerTitle = (TextView)view.findViewById(R.id.header_result_title);
        headerShare = (TextView)view.findViewById(R.id.header_result_share);
        headerAttention = (TextView) view.findViewById(R.id.header_result_attention);

        //底部挖矿关键词
        totalNumber = (TextView)view.findViewById(R.id.total_number);
        footerListView = (NoScrollListview) view.findViewById(R.id.footer_result_listview);
        footerMore = (TextView) view.findViewById(R.id.footer_result_more);
        // Shown by setupFooter only when baiduList has entries.
        footerMore.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.empty_refresh_linear);

        // The listener gets the postList instance, so clicks see the current results. A click
        // marks the post read locally and also reports the read to the server.
        NewsItemClickListener itemClickListener = new NewsItemClickListener(context, false, postList, new NewsItemClickListener.NewsClickCallback() {
            @Override
            public void onNewsClicked(String id) {
                markAsRead(id);
                readHelper.sendRead(false, id);
            }
        });
        searchListView.setOnItemClickListener(itemClickListener);
        // 在这里而不在 onCreate 里请求：替换掉的 SearchFragment 在本页 onCreate 之后才销毁，
        // 它销毁时会取消本 Activity 发出的全部请求
        requestData(true);
    }

    @Override
    public void requestData(boolean isShowProgressDialog) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword",title);
        map.put("uid", UserManager.getUser(context).getUid());
        // KeyType is always sent as "1", whatever the keyword type the server later reports.
        map.put("KeyType", "1");
        httpHelp.request("https://a.news.example//?m=mobile&c=index&a=news_searchnew", map, isShowProgressDialog, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError("SearchNewsFragment", "onSuccess: " + result);
                News news = null;
                try {
                    news = gson.fromJson(result, News.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // news is null when parsing threw, because the exception is caught above. That
                // case, and any code other than "1111", shows the empty view with the not-found
                // tip and leaves the lists as they were.
                if (news == null || !news.getCode().equals("1111")) {
                    emptyView.setVisibility(View.VISIBLE);
                    ImageView ivPicture = (ImageView) emptyView.findViewById(R.id.iv_picture);
                    TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
                    ivPicture.setImageResource(R.mipmap.ic_search_empty);
                    tvTip.setText("搜索内容不存在");
                } else {
                    // keywordType must be set before setData, because setupHeader branches on it.
                    keywordType = news.getIs_keyword();
                    postList.clear();
                    companyList.clear();
                    baiduList.clear();
                    // Each section is copied only when it is non-null and non-empty, so a missing
                    // section simply leaves that list empty.
                    if (news.getPost_first() != null && news.getPost_first().size() > 0) {
                        postList.addAll(news.getPost_first());
                    }
                    if (news.getCompany() != null && news.getCompany().size() > 0) {
                        companyList.addAll(news.getCompany());
                    }
                    if (news.getBaidu() != null && news.getBaidu().size() > 0) {
                        baiduList.addAll(news.getBaidu());
                    }
                    guanjianci = news.getGuanjianci();
                    // Counts all three sections. For example, 5 posts, 2 companies and 0 links
                    // display a total of 7.
                    int total = postList.size() + companyList.size() + baiduList.size();
                    totalNumber.setText("共有" + total + "条结果");
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < postList.size(); i++) {
                        ids.add(postList.get(i).getId());
                    }
                    // When all three lists are empty, setData is skipped, so the header and footer
                    // keep their earlier state.
                    if (postList.size() == 0 && companyList.size() == 0 && baiduList.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                        ImageView ivPicture = (ImageView) emptyView.findViewById(R.id.iv_picture);
                        TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
                        ivPicture.setImageResource(R.mipmap.ic_search_empty);
                        tvTip.setText("亲~暂时没有任何数据");
                    } else {
                        emptyView.setVisibility(View.GONE);
                        setData();
                    }
                }
            }
        });
    }

    @Override
    public void setData() {
        // Each setup step builds a new adapter over the shared lists, so calling setData again
        // shows the latest results.
        setupFooter();
        setupHeader();
        setupListAdapter();
    }

    private void setupHeader() {
        // The keyword header needs both type "3" and a non-null guanjianci. Type "2" shows the
        // company list instead.
        if (keywordType.equals("3") && guanjianci != null){
            //挖矿关键词
            headerLayout.setVisibility(View.VISIBLE);
            headerListView.setVisibility(View.GONE);
            // The image and the title are both set only when an image URL is present.
            if(guanjianci.getImgurl()!=null){
                ImageLoader.getInstance().loadImageWithPlaceholder(context,headerImage,guanjianci.getImgurl(),R.mipmap.empty_photo_large);
                headerTitle.setText(guanjianci.getTitle());
            }
            headerShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share target comes from guanjianci's fenxiang_url, and the dialog title
                    // is the keyword title.
                    ShareDialog dialog = ShareDialog.newInstance(guanjianci.getFenxiang_url(), shareUrl);
                    dialog.setTitle(guanjianci.getTitle());
                    dialog.addCopyItem(false);
                    dialog.setListener(new ShareDialog.ShareListener() {
                        @Override
                        public void onShareResult(int error, String message) {
                            // A result of 0 does nothing. A non-empty message returns without a
                            // toast. Otherwise error 1 shows the success toast and error 2 the
                            // failure toast, and any other value is ignored.
                            if (error != 0) {
                                if (!TextUtils.isEmpty(message)) {
                                    return;
                                }
                                switch (error) {
                                    case 1:// 成功
                                        ToastUtils.showToast(R.string.share_sucess);
                                        break;
                                    case 2:// 失败
                                        ToastUtils.showToast(R.string.share_failed);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onItemClick(BaseRecyclerAdapter adapter, View v, int position, ShareDialog dialog) {

                        }

                        @Override
                        public void onUpdateData(String event, Map<String, String> parameter) {

                        }
                    });
                    dialog.show(getChildFragmentManager());

                }
            });
            // The starting label comes from the server's subscribe flag: "1" shows the cancel
            // text, and any other value shows the subscribe text.
            if("1".equals(guanjianci.getSubscribe())){
                headerAttention.setText("取消");
            } else {
                headerAttention.setText("订阅");
            }

            headerAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users send the attention request. Other users get the login
                    // dialog, which is bound to this fragment's destroy event.
                    if (UserManager.isLogin(context)){

                        // This timestamp id is what the request sends. On success,
                        // onAttentionResult replaces it with a fresh one before adding the
                        // channel.
                        selectedId =  "-"+ DateUtil.toUnixSeconds(new Date());
                        selectedTitle = guanjianci.getTitle();
                        //订阅
                        attentionHelper.sendAttention(true, selectedId, guanjianci.getTitle(),
                                "3", headerAttention);
                    } else {
                        LoginUtil loginUtil = LoginUtil.getInstance();
                        loginUtil.init(context, false);
                        loginUtil.showLoginDialog(getFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
                    }

                }
            });

        } else if (keywordType.equals("2")){
            //表示的是关键词搜索栏
            headerLayout.setVisibility(View.GONE);
            headerListView.setVisibility(View.VISIBLE);
            // Click positions index companyList directly to get the company id and name. These go
            // out with type "2" and false as the first argument.
            SearchHeaderResultAdapter headerAdapter = new SearchHeaderResultAdapter(context, companyList);
            headerAdapter.setListener(new SearchHeaderResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    selectedId = companyList.get(position).getId();
                    selectedTitle = companyList.get(position).getName();
                    attentionHelper.sendAttention(false, selectedId, selectedTitle,
                            "2",textView);
                }
            });
            headerListView.setAdapter(headerAdapter);
        }

    }

    /**
     * 主listview数据适配
     */
    private void setupListAdapter(){
        // A new PostAdapter is built on each setData. markAsRead and removeItemWithAnimation
        // depend on this field having been set here.
        adapter = new PostAdapter(context, postList);
        searchListView.setAdapter(adapter);
        adapter.setMoreListener(new DislikeClickListener());
        adapter.setNewsListener(new PostActionListener());
    }

    private void setupFooter() {
        LogUtil.logError("SearchNewsFragment", "resetSraechFooterView");
        if (baiduList != null && baiduList.size() > 0){
            footerMore.setVisibility(View.VISIBLE);
        }
        footerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, SearchMoreActivity.class);
                // The keyword is re-read from the arguments and passed to SearchMoreActivity as
                // "paramer".
                intent.putExtra("paramer", getArguments().getString("title"));
                startActivity(intent);
            }
        });
        footerListView.setOnItemClickListener(new BaiduItemClickListener());
        // The footer adapter and its click listener both index baiduList.
        EventAdapter eventAdapter = new EventAdapter(context,baiduList);
        footerListView.setAdapter(eventAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases all video players when the fragment pauses, so no video keeps playing off
        // screen.
        JZVideoPlayer.releaseAllVideos();
    }


    /**
     * Confirming the dialog runs okClick, which animates the row out and reports the dislike with
     * the post id. Cancel and dismiss do nothing.
     */
    class DislikeClickListener implements PostAdapter.MoreListener{


        @Override
        public void onMoreClick(final View view, final PostFirst post, final int position) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, "", "不感兴趣", "取消", "删除", new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void okClick(int selectedIndex) {
                    // position is captured at click time and used later, when the animation ends.
                    removeItemWithAnimation(view, position);
                    dislikeHelper.sendDislike(false, post.getId());
                }
                @Override
                public void cancelClick() {
                }
                @Override
                public void dissmissClick() {
                }
            });
            confirmDialog.showDialog();
        }
    }

    class PostActionListener implements PostAdapter.NewsListener{

        @Override
        public void onVideoStart(String id, String channelId, String title) {
            // A per-channel counter of video starts. The default is 1, so the first start stores
            // 2.
            int val = PreferenceUtil.getInstance().getInt("video_" + channelId, 1);
            PreferenceUtil.getInstance().putInt("video_" + channelId, val + 1);
        }

        @Override
        public void onPostClick(PostFirst post) {
            // Tapping a post sends a read report for its id.
            readHelper.sendRead(false, post.getId());
        }
    }

    class BaiduItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No header offset is applied, so position indexes baiduList directly.
            WebViewUrlActivity.start(context, baiduList.get(position).getHref(), true);
        }
    }

    protected void markAsRead(String id){
        // Stores "1" for the post id under "new_readed_name", then refreshes the list so the rows
        // redraw.
        CommonUtil.savePreference(context, "new_readed_name", id, "1");
        adapter.notifyDataSetChanged();
    }

    private void removeItemWithAnimation(View view, final int position){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item_dislike);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The post leaves postList only in onAnimationEnd, so the row finishes its
                // animation before the data changes.
                postList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

}
