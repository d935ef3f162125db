/*
 * Holds a named color value that can travel through a Bundle as a Parcelable, as ColorPickerDialog
 * does with its list of items.
 */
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
        // No file descriptors are written, so the contents flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(color);
    }

    // Reads the fields in the order writeToParcel writes them.
    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel in) {
            // Reading into a local first keeps the string read explicitly ahead of the int read.
            String name = in.readString();
            return new ColorItem(name, in.readInt());
        }

        @Override
        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };
}
