/*
 * A circle category with id, name, path and a selected flag, made Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order.
 */
package cn.telvato.sknews.ui.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子分类
 */
public class CircleSort implements Parcelable {

    private String id;
    private String name;
    private String path;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        // selected goes out as one byte, 1 or 0, and the constructor reads any non-zero byte back
        // as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CircleSort> CREATOR = new Parcelable.Creator<CircleSort>() {
        @Override
        public CircleSort createFromParcel(Parcel source) {
            return new CircleSort(source);
        }

        @Override
        public CircleSort[] newArray(int size) {
            return new CircleSort[size];
        }
    };

    /**
     * Reads id, name, path, then selected, mirroring writeToParcel; reordering one side alone
     * shifts every field.
     */
    protected CircleSort(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
    }
}
