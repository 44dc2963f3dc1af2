/*
 * Extends HttpResult with three String fields about a filled-in invite code: a register bonus
 * amount, and the inviter's uid and phone. They are exposed through plain getters and setters.
 */
package cn.telvato.sknews.ui.bean;

public class FillInviteCodeResult extends HttpResult {
    private String addMoneyForRegister;
    /**
     * 是否有填写的邀请码，AVS,ADDS等
     * 对应   addMoneyForRegister				0,
     * 			reffrer_uid
     * 			reffrer_tel
     * 			invitecode
     */
    private String uidOfInvite;
    private String telOfInvite;

    /**
     * The amount is text; the doc above lists 0 as a value. Parse it before using it in
     * arithmetic.
     */
    public String getAddMoneyForRegister() {
        return addMoneyForRegister;
    }

    public String getTelOfInvite() {
        return telOfInvite;
    }

    public String getUidOfInvite() {
        return uidOfInvite;
    }

    public void setAddMoneyForRegister(String addMoneyForRegister) {
        this.addMoneyForRegister = addMoneyForRegister;
    }

    public void setTelOfInvite(String telOfInvite) {
        this.telOfInvite = telOfInvite;
    }

    public void setUidOfInvite(String uidOfInvite) {
        this.uidOfInvite = uidOfInvite;
    }
}
