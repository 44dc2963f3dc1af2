package cn.telvato.sknews;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 标签栏（CommonNavigator）的适配器：标题个数、第 index 个标题和指示器。
 * 数据变化后调用 notifyDataSetChanged，已登记的标签栏会重新生成标题。
 * 标题个数在各子类里有几种叫法（getCount、getCount2、getCount3、getCount5），覆盖其中一个即可。
 */
public abstract class CommonNavigatorAdapter2 {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public int getCount() {
        return getCount2();
    }

    public int getCount2() {
        return getCount3();
    }

    public int getCount3() {
        return getCount5();
    }

    public int getCount5() {
        return 0;
    }

    public abstract IPagerTitleView2 getTitleView(Context context, int index);

    public abstract IPagerIndicator2 getIndicator(Context context);

    public final void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
