/*
 * Holds one note's fields behind getters and setters and can be written to and rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types, because a Parcel is read back by position. Booleans are carried
 * as strings and restored with Boolean.parseBoolean.
 */
package lorritra.note;

import android.os.Parcel;
import android.os.Parcelable;

public class Note implements Parcelable {

    private String mID;
    private String mNoteText;
    private String mCreatedDate;
    private boolean mIsImportant;
    private double mPosition;
    private String mProductContentCode;
    private double mSeekBarProgress;
    private double mTotalDuration;
    private String mMode;
    private boolean mIsSynced;
    private boolean mIsEdited;

    /**
     * Leaves strings null, numbers 0 and flags false until the setters are called.
     */
    public Note() {
    }

    public String getNoteText() {

        return mNoteText;
    }

    public void setNoteText(String mNoteText) {
        this.mNoteText = mNoteText;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(String mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public boolean isImportant() {
        return mIsImportant;
    }

    public void setImportant(boolean mImportant) {
        this.mIsImportant = mImportant;
    }

    public double getPosition() {
        return mPosition;
    }

    public void setPosition(double mPosition) {
        this.mPosition = mPosition;
    }

    public String getProductContentCode() {
        return mProductContentCode;
    }

    public void setProductContentCode(String mProductContentCode) {
        this.mProductContentCode = mProductContentCode;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public double getSeekBarProgress() {
        return mSeekBarProgress;
    }

    public void setSeekBarProgress(double mSeekBarProgress) {
        this.mSeekBarProgress = mSeekBarProgress;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only kind of content this flag
        // marks.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format (ID, text, date, importance, position, content code,
        // progress, duration, mode, sync flag); the Parcel constructor reads exactly this
        // sequence.
        out.writeString(mID);
        out.writeString(mNoteText);
        out.writeString(mCreatedDate);
        // Written as the string "true" or "false"; the reader parses it back, and any other string
        // would read as false.
        out.writeString(Boolean.toString(mIsImportant));
        out.writeDouble(mPosition);
        out.writeString(mProductContentCode);
        out.writeDouble(mSeekBarProgress);
        out.writeDouble(mTotalDuration);
        out.writeString(mMode);
        out.writeString(Boolean.toString(mIsSynced));
    }

    /**
     * Android looks up this static field by name to rebuild Notes; newArray only allocates an
     * empty typed array.
     */
    public static final Parcelable.Creator<Note> CREATOR
            = new Parcelable.Creator<Note>() {
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field; changing the order in only one of them shifts
     * every later read onto the wrong value.
     */
    public Note(Parcel in) {
        mID = in.readString();
        mNoteText = in.readString();
        mCreatedDate = in.readString();
        mIsImportant = Boolean.parseBoolean(in.readString());
        mPosition = in.readDouble();
        mProductContentCode = in.readString();
        mSeekBarProgress = in.readDouble();
        mTotalDuration = in.readDouble();
        mMode = in.readString();
        mIsSynced = Boolean.parseBoolean(in.readString());
    }

    public double getTotalDuration() {
        return mTotalDuration;
    }

    public void setTotalDuration(double mTotalDuration) {
        this.mTotalDuration = mTotalDuration;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mMode) {
        this.mMode = mMode;
    }

    public boolean isSynced() {
        return mIsSynced;
    }

    public void setSynced(boolean mIsSynced) {
        this.mIsSynced = mIsSynced;
    }

    public void setEdited(boolean mIsEdited) {
        this.mIsEdited = mIsEdited;
    }
}
