/*
 * Connects WebHouseMoreActivity's five view fields to views in the given root by id, and fails
 * with a descriptive error when a required view is absent or has the wrong type. unbind clears
 * those fields and the target so the views can be released, and calling it a second time throws
 * IllegalStateException.
 */
package cn.telvato.sknews.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.ObservableWebView;

public class WebHouseMoreActivity_ViewBinding implements Unbinder {
  private WebHouseMoreActivity target;

  public WebHouseMoreActivity_ViewBinding(WebHouseMoreActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised if the view is missing.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.mTitleBlack = Utils.findRequiredViewAsType(source, R.id.title_black, "field 'mTitleBlack'", TextView.class);
    target.houseShare = Utils.findRequiredViewAsType(source, R.id.house_share, "field 'houseShare'", ImageView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", ConstraintLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", ObservableWebView.class);
  }

  @Override
  public void unbind() {
    WebHouseMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.mTitleBlack = null;
    target.houseShare = null;
    target.topBar = null;
    target.mWebView = null;
  }
}
