/*
 * Builds a PopupWindow around a content view supplied by the caller and wires one or two ListViews
 * to fill a shared result array. Both constructors create the popup before setting up the lists.
 * The lists' click handlers write the result and then dismiss the popup. Callers read
 * selectedValues after dismissal and use its last slot to tell a fresh choice from a dismiss
 * without one.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.telvato.sknews.FilterItem;
import cn.telvato.sknews.ui.adapter.PopupMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘筛选下拉框。
 * 单列：列出全部选项，点一项即选中并收起。
 * 双列：左列是 parentId 为 0 的选项，点左列在右列列出它的子项（parentId 等于左项 id），点右列即选中并收起。
 * 选中结果在 selectedValues（selection 是同一个数组）：
 * 单列 {名称, id, null, "1"}；双列 {左项名称, 右项名称, 右项 id, "1"}。
 * [3] 非空表示本次弹出后做了选择，每次弹出时清空。
 */
public class FilterPopup {
    public final PopupWindow popupWindow;
    public final String[] selectedValues = new String[4];
    /**
     * An alias, not a copy: writing through either name changes both.
     */
    public final String[] selection = selectedValues;

    private final Context context;
    private final List<FilterItem> items;
    /** 双列时左列当前选中的位置 */
    private int selectedParent;

    /**
     * 单列筛选
     */
    public FilterPopup(Context context, List<FilterItem> items, int width, int height, View contentView,
                       Drawable background, ListView listView) {
        this.context = context;
        this.items = items;
        this.popupWindow = createPopup(contentView, width, height, background);
        initSingleList(listView);
    }

    /**
     * 双列筛选
     */
    public FilterPopup(Context context, List<FilterItem> items, int width, int height, View contentView,
                       Drawable background, ListView leftList, ListView rightList) {
        this.context = context;
        this.items = items;
        this.popupWindow = createPopup(contentView, width, height, background);
        initDoubleList(leftList, rightList);
    }

    private PopupWindow createPopup(View contentView, int width, int height, Drawable background) {
        // Focusable, so the popup takes focus and the back key can dismiss it.
        PopupWindow popup = new PopupWindow(contentView, width, height, true) {
            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff) {
                // The reset lives only in this override, so showing the popup with showAtLocation
                // keeps the previous slot value.
                selectedValues[3] = null;
                super.showAsDropDown(anchor, xoff, yoff);
            }
        };
        popup.setBackgroundDrawable(background);
        // Together with the background drawable, lets a touch outside the popup dismiss it.
        popup.setOutsideTouchable(true);
        return popup;
    }

    private void initSingleList(ListView listView) {
        final PopupMenuAdapter adapter = new PopupMenuAdapter(context, items);
        // -1 starts with no row highlighted.
        adapter.setSelectedPosition(-1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                FilterItem item = items.get(position);
                selectedValues[0] = item.getName();
                selectedValues[1] = String.valueOf(item.getId());
                // Slot 2 stays null in single-column mode, clearing any value left there earlier.
                selectedValues[2] = null;
                selectedValues[3] = "1";
                // Dismissed after the array is filled, so a dismiss listener already sees the new
                // values.
                popupWindow.dismiss();
            }
        });
    }

    private void initDoubleList(ListView leftList, ListView rightList) {
        // Top-level items are those whose parentId is 0, kept in the order of items.
        final List<FilterItem> parents = new ArrayList<>();
        for (FilterItem item : items) {
            if (item.getParentId() == 0) {
                parents.add(item);
            }
        }
        // This list object is handed to the right adapter, and showChildren refills the same
        // object instead of replacing it.
        final List<FilterItem> children = new ArrayList<>();
        final PopupMenuAdapter leftAdapter = new PopupMenuAdapter(context, parents);
        final PopupMenuAdapter rightAdapter = new PopupMenuAdapter(context, children);
        leftList.setAdapter(leftAdapter);
        rightList.setAdapter(rightAdapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedParent = position;
                leftAdapter.setSelectedPosition(position);
                showChildren(parents.get(position), children);
                // The right highlight is cleared after refilling, because the old position
                // referred to the previous parent's children.
                rightAdapter.setSelectedPosition(-1);
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rightAdapter.setSelectedPosition(position);
                FilterItem item = children.get(position);
                // Example with items A(id 1, parent 0), B(id 2, parent 0) and B1(id 7, parent 2):
                // clicking B and then B1 gives {"B", "B1", "7", "1"}.
                selectedValues[0] = parents.get(selectedParent).getName();
                selectedValues[1] = item.getName();
                selectedValues[2] = String.valueOf(item.getId());
                selectedValues[3] = "1";
                popupWindow.dismiss();
            }
        });
        // With no top-level items, the right column stays empty. Otherwise the first parent is
        // preselected and its children are shown.
        if (!parents.isEmpty()) {
            leftAdapter.setSelectedPosition(0);
            showChildren(parents.get(0), children);
        }
        rightAdapter.setSelectedPosition(-1);
    }

    /** 右列换成 parent 的子项 */
    private void showChildren(FilterItem parent, List<FilterItem> children) {
        children.clear();
        for (FilterItem item : items) {
            // Matches children by comparing their parentId with the parent's id.
            if (item.getParentId() == parent.getId()) {
                children.add(item);
            }
        }
    }
}
