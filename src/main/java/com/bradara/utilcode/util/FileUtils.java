package com.bradara.utilcode.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file at path; false when there is none or it cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only plain files are deleted; a directory or a missing path returns false.
        return file.isFile() && file.delete();
    }
}
