/*
 * Exposes two native functions, each taking three file paths and returning an Int, from a library
 * that is loaded the first time the object is used.
 */
package com.velvetec.bsdiff.utils

object XeonBsDiffUtil {

    init {
        System.loadLibrary("xeon_bsdiff")
    }


    external fun bsdiff(
        newFilePath: String,
        oldFilePath: String,
        patchFilePath: String
    ): Int

    external fun bspatch(
        oldFilePath: String,
        patchFilePath: String,
        combineFilePath: String
    ): Int

}
