/*
 * Pairs an nid with a ugcid; the only constructor requires both, though setters can still replace
 * them.
 */
package cn.telvato.sknews.ui.bean;

public class NewId {
    /**
     * Package-private, so classes in this package can read these fields without the getters.
     */
    String nid;
    String ugcid;

    public NewId(String nid, String ugcid) {
        this.nid = nid;
        this.ugcid = ugcid;
    }

    public String getNid() {
        return nid;
    }

    public String getUgcid() {
        return ugcid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setUgcid(String ugcid) {
        this.ugcid = ugcid;
    }
}
