/*
 * Groups news entries under one name, for a list that shows the name as a header row at position 0
 * and the entries after it.
 */
package cn.telvato.sknews.ui.bean;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private List<SpecialReport.ListEntity.NewsEntity> mCategoryItem = new ArrayList<>();
    private String mCategoryName;

    public Category(String categoryName) {
        mCategoryName = categoryName;
    }

    public void addItem(SpecialReport.ListEntity.NewsEntity item) {
        mCategoryItem.add (item);
    }

    /**
     * Position 0 returns the name, and any position p above 0 returns entry p - 1. With 3 entries,
     * positions 0 to 3 are valid, and position 4 throws from the list.
     */
    public Object getItem(int position) {
        if (position == 0) return mCategoryName;
        return mCategoryItem.get (position - 1);
    }

    /**
     * Adds one for the header row, so a category with no entries still reports a count of 1.
     */
    public int getItemCount() {
        return mCategoryItem.size () + 1;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }
}
