/*
 * Lets the user pick tags for one of two profile pages, hobbies or image, chosen by an int passed
 * in the starting intent. On create it fetches the user's options from the server and shows each
 * one as a tag in a flow layout. Tags are preselected from a server flag, and that first selection
 * is recorded. Save compares the current selection with the recorded one, sends the chosen tag
 * names as a JSON array, and on success finishes with RESULT_OK.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.ChoiceResult;
import cn.telvato.sknews.ui.bean.PersonalHobbyImageResult;
import cn.telvato.sknews.ui.bean.RewardData;
import cn.telvato.sknews.ui.widget.flowLayout.FlowLayout;
import cn.telvato.sknews.ui.widget.flowLayout.TagAdapter;
import cn.telvato.sknews.ui.widget.flowLayout.TagFlowLayout;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChoiceHobbyOrImageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleView;


    private TagFlowLayout tagLayout;
    /**
     * 1 means hobbies and 2 means image; it defaults to 1 and is sent unchanged with both the
     * fetch and the save.
     */
    private int choicePage;
    private List<PersonalHobbyImageResult.DataBean> dataList;
    private HobbyTagAdapter hobbyAdapter;

    /**
     * Recorded after loading and again after a successful save; the save button treats a selection
     * equal to this one as no change.
     */
    private Set<Integer> selectedIds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_hobby_or_image;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_layout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_middle);
        findViewById(R.id.tv_save).setOnClickListener(this);
        tagLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, so the caller cannot tell a cancel from a save by the
        // result code.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                onBackPressed();
                break;

            case R.id.tv_save:
                Set<Integer> selectedList = tagLayout.getSelectedList();
                // Two empty selections count as different in isSameSelection, so an empty
                // selection gets past this check and reaches the empty-choice toast below.
                if(isSameSelection(selectedList, selectedIds)){
                    ToastUtils.showToast("你没有修改");
                    return;
                }
                Iterator<Integer> iterator = selectedList.iterator();
                List<String> stringList = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                while (iterator.hasNext()){
                    Integer index = iterator.next();
                    // Selected positions index into dataList: with names A, B, C and positions 0
                    // and 2 selected, stringList becomes A, C.
                    if(dataList != null){
                        String stringId = dataList.get((int) index).getName();
                        stringList.add(stringId);
                        sb.append(stringId + ",");
                    }
                }
                if(stringList.size() > 0){
                    // The names are serialised as a JSON array, so the example above is sent as
                    // ["A","C"].
                    String json = gson.toJson(stringList);
                    submitChoice(json);
                }else {
                    ToastUtils.showToast("你没有选择,请选择");
                }
                break;

        }
    }


    @Override
    protected void setData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because titleView is assigned only in initView. A value
        // other than 1 or 2 leaves the title unset but is still sent to the server.
        choicePage = getIntent().getIntExtra("choicePageKey", 1);
        if(choicePage == 1){
            titleView.setText(R.string.your_hobby);
        }else if(choicePage == 2){
            titleView.setText(R.string.your_image);
        }
        requestData(false);
    }

    @Override
    protected void requestData(boolean refresh) {
        // The chain is bound to the DESTROY event, so its callbacks stop once the activity is
        // destroyed.
        ApiClient.getInstance(context).getHobbyOrImage(UserManager.getUser(context).getUid(), choicePage)
                .compose(this.<PersonalHobbyImageResult>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<PersonalHobbyImageResult>applySchedulers())
                .subscribe(new ResultObserver<PersonalHobbyImageResult>() {
                    @Override
                    protected void onSuccess(PersonalHobbyImageResult personalHobbyImageResult) {
                        if (personalHobbyImageResult != null && personalHobbyImageResult.isOk()) {
                            dataList = personalHobbyImageResult.getData();
                            // A missing or empty list leaves the layout without an adapter and
                            // selectedIds null.
                            if(dataList != null && dataList.size() > 0){
                                hobbyAdapter = new HobbyTagAdapter(dataList);
                                tagLayout.setAdapter(hobbyAdapter);
                                // Recorded right after the adapter is set, as the baseline for the
                                // comparison made on save.
                                selectedIds = tagLayout.getSelectedList();
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        ToastUtils.showToast("请求失败");
                    }
                });
    }

    private class HobbyTagAdapter extends TagAdapter<PersonalHobbyImageResult.DataBean>{

        public HobbyTagAdapter(List<PersonalHobbyImageResult.DataBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, PersonalHobbyImageResult.DataBean bean) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_hobby_image_tv,
                    tagLayout, false);
            tv.setText(bean.getName());
            return tv;
        }

        @Override
        public boolean setSelected(int position, PersonalHobbyImageResult.DataBean bean) {
            // A tag starts selected only when the server's select flag equals 1.
            return 1 == bean.getSelect();
        }
    }


    private void submitChoice(String any){
        ApiClient.getInstance(context).saveHobbyOrImage(UserManager.getUser(context).getUid(), choicePage, any)
                .compose(this.<ChoiceResult>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<ChoiceResult>applySchedulers())
                .subscribe(new ResultObserver<ChoiceResult>() {
                    @Override
                    protected void onSuccess(ChoiceResult choiceResult) {
                        if (choiceResult != null && choiceResult.isOk()) {
                            RewardData reward = choiceResult.getData();
                            // The reward toast is optional; the save still records the selection
                            // and finishes without it.
                            if(reward != null && reward.hasReward()){
                                String desc = reward.getMsg();
                                String integral = reward.getPoint();
                                ToastUtils.showCustomToast(integral, desc, 0);
                            }
                            selectedIds = tagLayout.getSelectedList();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else {
                            // A null result and a rejected one both keep the activity open, so the
                            // user can change the selection and save again.
                            ToastUtils.showToast(choiceResult == null ? "请求失败": choiceResult.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        ToastUtils.showToast("请求失败");
                    }
                });
    }

    /**
     * Compares two selections element by element in iteration order.
     */
    public boolean isSameSelection(Set<Integer> s1, Set<Integer> s2){
        // Two nulls are equal. One null, different sizes, or two empty sets are all reported as
        // different. Otherwise elements are paired purely by position, so the answer depends on
        // both sets iterating in the same order.
        if(s1 == null && s2 == null) return true;
        if(s1 != null && s2 != null && s1.size() == s2.size() && s1.size() != 0 && s2.size() != 0){
            Iterator<Integer> integer1 = s1.iterator();
            Iterator<Integer> integer2 = s2.iterator();
            while (integer1.hasNext()){
                if(integer1.next() != integer2.next()){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void start(Activity activity, int choicePage){
        Intent intent = new Intent(activity, ChoiceHobbyOrImageActivity.class);
        intent.putExtra("choicePageKey", choicePage);
        // The caller receives request code 1000 in onActivityResult, together with the RESULT_OK
        // this activity always sets.
        activity.startActivityForResult(intent, 1000);
    }
}
