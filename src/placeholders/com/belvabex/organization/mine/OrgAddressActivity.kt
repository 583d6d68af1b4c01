/*
 * PLACEHOLDER (compile only): a shell of the first-commit file of the same path, which another issue
 * brings into the build. app/pom.xml copies it only while that file is still excluded; it then drops
 * out by itself. It opens nothing.
 */
package com.belvabex.organization.mine

import android.app.Activity
import com.belvabex.organization.mine.di.OrgInfoAddress

object OrgAddressActivity {
    fun startOrgAddressActivityForResult(activity: Activity, orgInfoAddress: OrgInfoAddress? = null, isUpdateInfo: Boolean = false,
                                         isRegister: Boolean = false, orgTag: String? = null) {}
}
