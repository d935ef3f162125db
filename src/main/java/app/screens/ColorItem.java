package app.screens;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorItem implements Parcelable {
    private int color;
    private String name;

    public ColorItem(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(color);
    }
}
