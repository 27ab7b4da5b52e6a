/*
 * Holds four strings (day, date, delivery count and time) and can be written to and rebuilt from a
 * Parcel. The Parcel constructor reads them in the same order writeToParcel writes them, so a
 * rebuilt copy matches the original. The count is kept as text and is never parsed here.
 */
package torvevex.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedPkgModel implements Parcelable {
    private String dayStr;
    private String dateStr;
    private String totalCountDelStr;
    private String timeStr;

    public SelectedPkgModel(String dayStr, String dateStr, String totalCountDelStr, String timeStr) {
        this.dayStr = dayStr;
        this.dateStr = dateStr;
        this.totalCountDelStr = totalCountDelStr;
        this.timeStr = timeStr;
    }

    /**
     * Reads dayStr, dateStr, totalCountDelStr and timeStr in write order. Swapping any two reads
     * would exchange those values silently.
     */
    protected SelectedPkgModel(Parcel in) {
        dayStr = in.readString();
        dateStr = in.readString();
        totalCountDelStr = in.readString();
        timeStr = in.readString();
    }

    public static final Creator<SelectedPkgModel> CREATOR = new Creator<SelectedPkgModel>() {
        @Override
        public SelectedPkgModel createFromParcel(Parcel in) {
            return new SelectedPkgModel(in);
        }

        @Override
        public SelectedPkgModel[] newArray(int size) {
            return new SelectedPkgModel[size];
        }
    };

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getTotalCountDelStr() {
        return totalCountDelStr;
    }

    public void setTotalCountDelStr(String totalCountDelStr) {
        this.totalCountDelStr = totalCountDelStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in constructor order; writeString accepts null, and the flags
     * argument i is unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dayStr);
        parcel.writeString(dateStr);
        parcel.writeString(totalCountDelStr);
        parcel.writeString(timeStr);
    }
}
