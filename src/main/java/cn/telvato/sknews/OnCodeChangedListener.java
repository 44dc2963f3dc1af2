/*
 * Callback that receives the verification code string after the input field's content changes.
 */
package cn.telvato.sknews;

/**
 * 验证码输入框的内容变了（如自动填入了短信验证码）
 */
public interface OnCodeChangedListener {
    void onCodeChanged(String code);
}
