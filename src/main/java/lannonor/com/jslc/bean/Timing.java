/*
 * Carries the student's record as eight strings between screens as a Parcelable extra. The Parcel
 * constructor reads the fields in the order writeToParcel writes them, so both lists must change
 * together. Only the student number, name and person number are used in the sign messages.
 */
package lannonor.com.jslc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The student's training record from the server's getStudent answer (built by Gson).
 */
public class Timing implements Parcelable {
    private String cartype;
    private String stunum;
    private String name;
    private String personNum;
    private String learnTime2;
    private String k2Xslcs;
    private String learnTime3;
    private String k3Xslcs;

    protected Timing(Parcel in) {
        cartype = in.readString();
        stunum = in.readString();
        name = in.readString();
        personNum = in.readString();
        learnTime2 = in.readString();
        k2Xslcs = in.readString();
        learnTime3 = in.readString();
        k3Xslcs = in.readString();
    }

    /**
     * CREATOR is the name Android looks for when rebuilding the object from a parcel; newArray
     * supplies typed arrays.
     */
    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @Override
        public Timing createFromParcel(Parcel in) {
            return new Timing(in);
        }

        @Override
        public Timing[] newArray(int size) {
            return new Timing[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cartype);
        dest.writeString(stunum);
        dest.writeString(name);
        dest.writeString(personNum);
        dest.writeString(learnTime2);
        dest.writeString(k2Xslcs);
        dest.writeString(learnTime3);
        dest.writeString(k3Xslcs);
    }

    public String getCartype() {
        return cartype;
    }

    /**
     * Sent as p1 of the A2 sign-in and as p2 of the A1 sign-out.
     */
    public String getStunum() {
        return stunum;
    }

    /**
     * Sent as p2 of the A2 sign-in.
     */
    public String getName() {
        return name;
    }

    /**
     * Sent as p3 of the A2 sign-in and as p1 of the A1 sign-out.
     */
    public String getPersonNum() {
        return personNum;
    }

    public String getLearnTime2() {
        return learnTime2;
    }

    public String getK2Xslcs() {
        return k2Xslcs;
    }

    public String getLearnTime3() {
        return learnTime3;
    }

    public String getK3Xslcs() {
        return k3Xslcs;
    }
}
