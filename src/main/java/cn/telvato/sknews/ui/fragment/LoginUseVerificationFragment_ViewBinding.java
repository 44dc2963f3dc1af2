/*
 * Binds the fragment's mBoundTel to the bound_tel view found in the given source. unbind clears
 * both that field and the target reference, so a second unbind throws IllegalStateException.
 */
package cn.telvato.sknews.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class LoginUseVerificationFragment_ViewBinding implements Unbinder {
  private LoginUseVerificationFragment target;

  public LoginUseVerificationFragment_ViewBinding(LoginUseVerificationFragment target,
      View source) {
    this.target = target;

    target.mBoundTel = Utils.findRequiredViewAsType(source, R.id.bound_tel, "field 'mBoundTel'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginUseVerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBoundTel = null;
  }
}
