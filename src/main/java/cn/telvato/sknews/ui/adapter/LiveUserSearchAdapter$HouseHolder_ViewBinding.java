/*
 * Binds the avatar and nickname views of one user row into a LiveUserSearchAdapter.HouseHolder,
 * looking each up as a required view of its field's type. unbind clears both fields and throws if
 * it is called a second time.
 */
package cn.telvato.sknews.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class LiveUserSearchAdapter$HouseHolder_ViewBinding implements Unbinder {
  private LiveUserSearchAdapter.HouseHolder target;

  public LiveUserSearchAdapter$HouseHolder_ViewBinding(LiveUserSearchAdapter.HouseHolder target,
      View source) {
    this.target = target;

    target.mUserImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'mUserImg'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'mUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveUserSearchAdapter.HouseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserImg = null;
    target.mUserName = null;
  }
}
