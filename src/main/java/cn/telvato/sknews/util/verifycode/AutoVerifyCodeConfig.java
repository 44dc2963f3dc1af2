/*
 * Immutable settings for AutoVerifyManager, built through Builder; the manager reads the
 * package-private fields directly.
 */
package cn.telvato.sknews.util.verifycode;

/**
 * 自动读取短信验证码的配置：验证码位数、短信须包含的签名/关键字、申请短信权限的 requestCode、
 * 读取到验证码后要取消的通知 id
 */
public class AutoVerifyCodeConfig {
    final int codeLength;
    final String smsSignature;
    final String keyword;
    final int requestCode;
    final int notificationId;

    private AutoVerifyCodeConfig(Builder builder) {
        this.codeLength = builder.codeLength;
        this.smsSignature = builder.smsSignature;
        this.keyword = builder.keyword;
        this.requestCode = builder.requestCode;
        this.notificationId = builder.notificationId;
    }

    public static class Builder {
        /**
         * Defaults are four-digit codes, requestCode 273 and notificationId 0. Signature and
         * keyword stay null, and AutoVerifyManager skips any check whose value is null or empty.
         */
        private int codeLength = 4;
        private String smsSignature;
        private String keyword;
        private int requestCode = 273;
        /**
         * Left at 0, no notification is cancelled, because fillCode only cancels for a non-zero
         * id.
         */
        private int notificationId;

        public Builder setCodeLength(int codeLength) {
            this.codeLength = codeLength;
            return this;
        }

        /** 短信签名，如"【示例新闻】" */
        public Builder setSmsSignature(String smsSignature) {
            this.smsSignature = smsSignature;
            return this;
        }

        /** 短信须包含的关键字 */
        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /** 申请短信权限时用的 requestCode */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** 读取到验证码后取消的本应用通知 id */
        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterwards does not affect
         * configs already built.
         */
        public AutoVerifyCodeConfig build() {
            return new AutoVerifyCodeConfig(this);
        }
    }
}
