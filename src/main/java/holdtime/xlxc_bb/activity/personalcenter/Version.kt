/*
 * Holds one version-history entry, filled by Gson from the server's record array.
 */
package holdtime.xlxc_bb.activity.personalcenter

import com.lannonor.common.bean.BaseObject

class Version : BaseObject() {
    var versionBh = ""
    var banbenBh = ""
    var updateContent = ""
    var updatedate = ""
}
