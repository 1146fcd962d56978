/*
 * A menu entry that pairs a display name with a drawable resource id. It implements Parcelable, so
 * it can travel inside an Intent or a Bundle.
 */
package com.elvozo.main.module.people.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人中心菜单条目：标题与图标
 */
public class PeopleItem implements Parcelable {
    private String name;
    private int drawableImg;

    public PeopleItem(String name, int drawableImg) {
        this.name = name;
        this.drawableImg = drawableImg;
    }

    public String getName() {
        return name;
    }

    public int getDrawableImg() {
        return drawableImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR: name first, then drawableImg.
        // Changing one without the other mixes up the fields.
        dest.writeString(name);
        dest.writeInt(drawableImg);
    }

    public static final Creator<PeopleItem> CREATOR = new Creator<PeopleItem>() {
        @Override
        public PeopleItem createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote: readString for name, then readInt for
            // drawableImg.
            return new PeopleItem(in.readString(), in.readInt());
        }

        @Override
        public PeopleItem[] newArray(int size) {
            return new PeopleItem[size];
        }
    };
}
