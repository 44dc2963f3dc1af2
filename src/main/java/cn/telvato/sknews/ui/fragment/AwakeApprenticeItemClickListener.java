/*
 * Handles taps on a child view inside an apprentice row. It first records the tapped row's bean
 * and position on the fragment, where later share and reward callbacks read them back. It then
 * acts on the right-hand button according to the list type: type 3 opens a share dialog built from
 * the row's message and links, type 1 claims the row's reward, and any other type does nothing.
 */
package cn.telvato.sknews.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.AwakeApprenticeResult;
import cn.telvato.sknews.ui.dialog.nicedialog.NiceDialogBuilder;

import java.util.List;

class AwakeApprenticeItemClickListener implements BaseRecyclerAdapter.OnItemChildClickListener {

    /**
     * Path to the owning fragment; the dialog's button handlers also reach the fragment's
     * selection fields and methods through it.
     */
    final AwakeApprenticeListFragment fragment;

    AwakeApprenticeItemClickListener(AwakeApprenticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
        List data = baseAdapter.getData();
        // Stored on every child tap, before the view id is checked, so the fragment's selection
        // follows the latest tap.
        fragment.selectedBean = (AwakeApprenticeResult.DataBean.AwakeBean)
                data.get(position);
        fragment.selectedPosition = position;
        switch (view.getId()) {
            case R.id.tv_right:
                int type = fragment.apprenticeType;
                if (type == 3) {
                    String msg = fragment.selectedBean.getMsg();//分享内容
                    final String shareUrl = fragment.selectedBean.getShareUrl();//分享链接
                    final String smsShareUrl = fragment.selectedBean.getSmsShareUrl();
                    final String uid = fragment.selectedBean.getUid();
                    // No dialog opens when the row has no message text to show.
                    if (!TextUtils.isEmpty(msg)) {
                        NiceDialogBuilder builder = NiceDialogBuilder.init();
                        builder.setLayoutId(R.layout.dialog_awake_apprentice);
                        builder.setConvertListener(new ShareDialogConvertListener(this,msg,shareUrl,smsShareUrl,uid));
                        // Taps outside do not close the dialog; the user must pick a channel or
                        // the close icon.
                        builder.setCancelableOutside(false);
                        builder.show(fragment.getChildFragmentManager());
                    }
                } else if (type == 1) {
                    String fansUid = fragment.selectedBean.getUid();
                    // Type "1" claims one fan's reward; on success receiveReward removes the
                    // selected row.
                    fragment.receiveReward(fansUid, "1");
                }
                break;
        }
    }
}
