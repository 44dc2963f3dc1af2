/*
 * Extends the shared HttpResult response with an isPromotion string, and adds a public constant
 * "n" whose name marks a non-promotion user type.
 */
package cn.telvato.sknews.ui.bean;

public class PostOpenInstall extends HttpResult{
        public final static String USER_TYPE_NOT_PROMOTION = "n";
		private String isPromotion;
		
		public String getIsPromotion() {
			return isPromotion;
		}
		public void setIsPromotion(String isPromotion) {
			this.isPromotion = isPromotion;
		}
		
}
