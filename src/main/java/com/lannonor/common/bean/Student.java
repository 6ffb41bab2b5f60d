/*
 * Keeps the logged-in student in a static cache backed by one JSON string in SPUtils. getStudent
 * loads it lazily on first use, and setStudent updates the cache and storage together. Each update
 * method reads the student, changes one field and writes the whole record back through setStudent.
 */
package com.lannonor.common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.bradara.utilcode.util.SPUtils;
import com.google.gson.Gson;

/**
 * The logged-in student (the app/member record), kept as JSON in shared preferences.
 */
public class Student {
    private static final String SP_KEY_STUDENT = "student";
    /**
     * A process-wide cache: after the first getStudent, the value comes from memory rather than
     * storage until setStudent replaces it.
     */
    private static Student student;

    private String studentId;
    private String studentNum;
    private String studentName;
    private String nickName;
    private String studentPic;

    /**
     * Returns the cached student, or an empty one when nobody is stored; never null.
     */
    public static Student getStudent(Context context) {
        if (student == null) {
            // The "" default counts as empty, which skips Gson.
            String json = SPUtils.getString(context, SP_KEY_STUDENT, "");
            if (!TextUtils.isEmpty(json)) {
                student = new Gson().fromJson(json, Student.class);
            }
            // Covers both an empty store and stored JSON "null", for which Gson returns null.
            if (student == null) {
                student = new Student();
            }
        }
        return student;
    }

    /**
     * Stores the student; null clears it (logout).
     */
    public static void setStudent(Context context, Student s) {
        // After a null, the next getStudent reloads from storage, finds the key gone and caches a
        // fresh empty Student.
        student = s;
        if (s == null) {
            SPUtils.remove(context, SP_KEY_STUDENT);
        } else {
            // Gson writes the fields and by default leaves out those that are null.
            SPUtils.put(context, SP_KEY_STUDENT, new Gson().toJson(s));
        }
    }

    public static void updateStudentNum(Context context, String studentNum) {
        // This changes the cached instance itself, so anyone holding it sees the new value right
        // away.
        Student s = getStudent(context);
        s.studentNum = studentNum;
        setStudent(context, s);
    }

    public static void updateStudentPic(Context context, String studentPic) {
        Student s = getStudent(context);
        s.studentPic = studentPic;
        setStudent(context, s);
    }

    public static void updateNickName(Context context, String nickName) {
        Student s = getStudent(context);
        s.nickName = nickName;
        setStudent(context, s);
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStudentPic() {
        return studentPic;
    }
}
