/*
 * Shows one special-report topic, chosen by the "new_id" extra, as a header image and introduction
 * above a grouped list of news. onCreate reads the extras, adds the header view and schedules an
 * automatic pull-to-refresh. The refresh calls requestData, which fills reportList from the
 * server, and setData turns it into Category groups for a new SpecialReportAdapter. Tapping a news
 * row opens either another instance of this activity for a nested topic or WebNewsActivity. Share
 * dialogs for the whole topic and for single items report success or failure with a toast.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.adapter.SpecialReportAdapter;
import cn.telvato.sknews.ui.bean.Category;
import cn.telvato.sknews.ui.bean.SpecialReport;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 专题播报
 */
public class SpecialReportActivity extends BaseFragmentActivity implements View.OnClickListener {

    private PtrClassicFrameLayout ptrLayout;
    private SpecialReportAdapter adapter;
    private ImageView headerImage;
    private TextView headerText;
    /**
     * Server list entries for the current topic, replaced in place on each successful refresh and
     * regrouped by setData.
     */
    private List<SpecialReport.ListEntity> reportList;
    ArrayList<Category> categories;
    private ListView listView;
    private ImageView titleLeft, titleRight;
    private TextView titleMiddle;
    /**
     * newId and newTitle come from the launching intent's "new_id" and "new_title" extras.
     */
    private String newId, newTitle, modelStatus; //初始化的时候，传过来的专题id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_report;
    }

    private void assignViews() {
        listView =  (ListView) findViewById(R.id.special_report_listview);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleRight = (ImageView) findViewById(R.id.title_right);
    }

    private void initPtr() {
        // Stops the pull-to-refresh gesture from catching horizontal swipes.
        ptrLayout.disableWhenHorizontalMove(true);
        // Refreshes automatically 500 ms after creation, so the first load happens without a pull.
        // autoRefresh leads to onRefreshBegin and then requestData(false).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 500);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_left:
                finish();
                break;

            case R.id.title_right:
                // Shares the topic page URL built from newId, with an empty image URL, without the
                // copy-link item.
                ShareDialogFragment z = ShareDialogFragment.newInstance("https://news.example//index.php?m=home&c=Specialnews&a=index&id=" + newId, "");
                z.setTitle(newTitle);
                z.addCopyItem(false);
                z.setListener(new ShareDialogFragment.ShareListener() {
                    @Override
                    public void onShareResult(int file, String plat) {
                        // A result counts only when file is positive and plat is non-empty. 1
                        // shows a success toast, 2 a failure toast, and other values are ignored.
                        if (file > 0 && !TextUtils.isEmpty(plat)) {
                            if (file == 1) {
                                ToastUtils.showToast("分享成功");
                            } else if (file == 2) {
                                ToastUtils.showToast("分享失败");
                            }
                        }
                    }

                    @Override
                    public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int position, ShareDialogFragment dialog) {

                    }

                    @Override
                    public void onUpdateData(String reppk, Map<String, String> params) {
                    }
                });
                z.show(getSupportFragmentManager());
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reportList must exist before the first refresh response arrives, because requestData
        // clears and refills it.
        reportList = new ArrayList<SpecialReport.ListEntity>();
        Intent intent = getIntent();
        newId = intent.getStringExtra("new_id");
        newTitle = intent.getStringExtra("new_title");

        assignViews();
        View headerView = createHeaderView();
        // The header is added before any adapter is set. The header takes list position 0, which
        // ItemClickListener allows for.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new ItemClickListener());

        titleLeft.setOnClickListener(this);
        titleMiddle.setText(newTitle);
        titleLeft.setOnClickListener(this);

        titleRight.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.mipmap.ic_right_more);
        titleRight.setOnClickListener(this);

        //下拉刷新
        initPtr();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //权限未授予时提示
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(SpecialReportActivity.this, "需要开通摄像头权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.isLogin(context)) {
            UserManager.getUser(context).getUid();
        }
    }

    @Override
    protected void requestData(boolean loading) {
        Map<String, String> params = new HashMap<>();
        params.put("id", newId);
        // Both callbacks call refreshComplete, so the pull-to-refresh indicator always stops
        // whether the request fails or succeeds.
        httpHelp.request("https://news.example//?m=mobile&c=special&a=index", params, loading, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                ptrLayout.refreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.d("SpecialReportActivity", response);
                ptrLayout.refreshComplete();
                SpecialReport special = null;
                try {
                    special = gson.fromJson(response, SpecialReport.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (special == null)
                    return;

                // The view is updated only when the code is 1111 and the list is non-empty. Any
                // other case, including an empty list with code 1111, keeps the old content and
                // toasts desc.
                if (special.getCode() == 1111 && special.getList() != null && special.getList().size() > 0) {
                    ImageLoader.getInstance().loadImage(context, headerImage, special.getImg());    //专题的背景图
                    String html = special.getIntroduction();          //专题的介绍
                    headerText.setText(html);

                    reportList.clear();
                    reportList.addAll(special.getList());                       //列表要显示的所有数据清单
                    setData();
                } else {
                    Toast.makeText(SpecialReportActivity.this, "" + special.getDesc(), Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });

    }

    @Override
    protected void setData() {
        //初始化表格
        categories = new ArrayList<Category>();
        // Each ListEntity becomes one Category named by its typename, holding its news entries in
        // server order. getNews() is expected to be non-null.
        for (int i = 0; i < reportList.size(); i++) {
            Category category = new Category(reportList.get(i).getTypename());
            for (int j = 0; j < reportList.get(i).getNews().size(); j++) {
                category.addItem(reportList.get(i).getNews().get(j));
            }
            categories.add(category);
        }
        // A new adapter is created and set on every refresh rather than updating the old one.
        adapter = new SpecialReportAdapter(context, categories);
        adapter.setListener(new NewsShareClickListener());
        listView.setAdapter(adapter);

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions include the header at 0, so row p reads adapter item p-1: for example,
            // position 3 reads item 2. Positions 0 and 1 are ignored, as is any position past
            // adapter.getCount().
            if (position > 1 && position <= adapter.getCount()) {
                SpecialReport.ListEntity.NewsEntity entity = (SpecialReport.ListEntity.NewsEntity) adapter.getItem(position - 1);
                modelStatus = entity.getModelstatus();
                // isspecial "1" marks a nested topic, opened as another SpecialReportActivity with
                // that entry's id and title.
                if (entity.getIsspecial() != null && entity.getIsspecial().equals("1")) {
                    intent = new Intent(context, SpecialReportActivity.class);
                    intent.putExtra("new_id", entity.getId());
                    intent.putExtra("new_title", entity.getTitle());
                    startActivity(intent);
                } else {
                    intent = new Intent(context, WebNewsActivity.class);
                    intent.putExtra("url", entity.getUrl());
                    intent.putExtra("new_id", entity.getId());
                    // image_url is added only when the image list has at least one entry, using
                    // the first one.
                    if (entity != null && entity.getImglist().size() > 0) {
                        intent.putExtra("image_url", entity.getImglist().get(0));
                    }
                    intent.putExtra("new_iscommend", entity.getIscomment());
                    intent.putExtra("new_title", entity.getTitle());
                    intent.putExtra("new_ugcid", entity.getUgcid());
                    intent.putExtra("new_vote", entity.getIsvote());
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Keeps references to the header's image and text views so requestData can fill them after
     * each load.
     */
    private View createHeaderView() {
        View headerView = View.inflate(this, R.layout.header_specail_report, null);
        //新闻主题的头像
        headerImage = (ImageView) headerView.findViewById(R.id.header_special_report_image);
        //新闻主题的介绍数据
        headerText = (TextView) headerView.findViewById(R.id.header_special_report_text);
        return headerView;
    }

    class NewsShareClickListener implements SpecialReportAdapter.OnShareListener {
        @Override
        public void onShare(SpecialReport.ListEntity.NewsEntity entity) {
            // Item shares use the entry's own URL and an empty image URL; results are reported
            // with the same toasts as the topic share.
            String webpageUrl = entity.getUrl();
            String imageUrl = "";

            ShareDialogFragment z = ShareDialogFragment.newInstance(webpageUrl, imageUrl);
            z.setTitle(entity.getTitle());
            z.addCopyItem(false);
            z.setListener(new ShareDialogFragment.ShareListener() {
                @Override
                public void onShareResult(int file, String plat) {
                    if (file > 0 && !TextUtils.isEmpty(plat)) {
                        if (file == 1) {
                            ToastUtils.showToast("分享成功");
                        } else if (file == 2) {
                            ToastUtils.showToast("分享失败");
                        }
                    }
                }

                @Override
                public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int position, ShareDialogFragment dialog) {

                }

                @Override
                public void onUpdateData(String reppk, Map<String, String> params) {

                }
            });
            z.show(getSupportFragmentManager());
        }
    }
}
