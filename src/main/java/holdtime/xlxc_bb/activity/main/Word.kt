/*
 * Message record filled by Gson: its date, its text and its replies, each reply holding only
 * detail.
 */
package holdtime.xlxc_bb.activity.main

import com.lannonor.common.bean.BaseObject

class Word : BaseObject() {

    var createdate: String? = ""

    var detail: String? = ""

    val replyList: List<Reply> = mutableListOf()

    inner class Reply {
        var detail: String? = ""
    }

}
