/*
 * Represents one phone contact with a name, a number and a selected flag, and can be passed
 * between Android components as a Parcelable. The name falls back to the number: getName and
 * getTarget both overwrite an empty username with number and return it. writeToParcel and the
 * Parcel constructor must keep the same field order: username, number, then selected as a byte.
 */
package cn.telvato.sknews.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.telvato.sknews.ui.widget.IndexBar.bean.BaseIndexPinyinBean;

public class ContactsInfo extends BaseIndexPinyinBean implements Parcelable {
    private String username;
    private String number;
    private boolean selected;

    public String getName() {
        // TextUtils.isEmpty treats null and "" alike. The fallback is stored, so after new
        // ContactsInfo("", "12345", false).getName() the name is "12345", and writeToParcel writes
        // that number as the name.
        if(TextUtils.isEmpty(username)){
            username = number;
        }
        return username;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Gives the index-bar base class the same value getName returns, including the stored number
     * fallback.
     */
    @Override
    public String getTarget() {
        if(TextUtils.isEmpty(username)){
            username = number;
        }
        return username;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.username = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ContactsInfo(String username, String number, boolean selected) {
        this.username = username;
        this.number = number;
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(username);
        parcel.writeString(number);
        // The flag is packed into one byte, 1 or 0. The constructor reads it back as true for any
        // non-zero byte.
        parcel.writeByte((byte)(selected?1:0));
    }

    /**
     * Android looks up a public static field with this exact name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<ContactsInfo> CREATOR = new Parcelable.Creator<ContactsInfo>() {

        @Override
        public ContactsInfo createFromParcel(Parcel parcel) {
            // the Parcel constructor already reads every written field
            return new ContactsInfo(parcel);
        }

        @Override
        public ContactsInfo[] newArray(int i) {
            return new ContactsInfo[i];
        }
    };

    /**
     * The reads follow the exact order of writeToParcel. Swapping the first two would put the
     * number into username.
     */
    protected ContactsInfo(Parcel in) {
        username = in.readString();
        number = in.readString();
        selected = in.readByte() != 0;
    }
}
