/*
 * Wraps a list of NewId entries in the field date, which stays null until setDate is called.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class CollectUpdate {
    private List<NewId> date;

    public List<NewId> getDate() {
        return date;
    }

    public void setDate(List<NewId> date) {
        this.date = date;
    }
}
