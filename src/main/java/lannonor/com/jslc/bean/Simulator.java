/*
 * Holds one training state record as seven strings and moves it between screens as a Parcelable
 * intent extra. writeToParcel writes the fields in one fixed order, and the Parcel constructor
 * reads them back in that order. A field added to one must be added to the other at the same
 * place, or every later field is read into the wrong member.
 */
package lannonor.com.jslc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The simulator or classroom training state from the server's record (built by Gson); status is
 * "signIn" (to sign in next) or "signOut" (signed in, to sign out next).
 */
public class Simulator implements Parcelable {
    private String status;
    private String startTime;
    private String learnTime;
    private String endTime;
    private String trainLesson;
    private String lessonId;
    private String devnum;

    protected Simulator(Parcel in) {
        status = in.readString();
        startTime = in.readString();
        learnTime = in.readString();
        endTime = in.readString();
        trainLesson = in.readString();
        lessonId = in.readString();
        devnum = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<Simulator> CREATOR = new Creator<Simulator>() {
        @Override
        public Simulator createFromParcel(Parcel in) {
            return new Simulator(in);
        }

        @Override
        public Simulator[] newArray(int size) {
            return new Simulator[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(startTime);
        dest.writeString(learnTime);
        dest.writeString(endTime);
        dest.writeString(trainLesson);
        dest.writeString(lessonId);
        dest.writeString(devnum);
    }

    /**
     * TimingClassActivity compares this with "signIn" to choose between sign-in and sign-out.
     */
    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTrainLesson() {
        return trainLesson;
    }

    /**
     * lessonId through devnum fill p3 to p8 of the A1 sign-out message.
     */
    public String getLessonId() {
        return lessonId;
    }

    public String getDevnum() {
        return devnum;
    }
}
