/*
 * PLACEHOLDER (compile only): a shell of the first-commit file of the same path, which another issue
 * brings into the build. app/pom.xml copies it only while that file is still excluded; it then drops
 * out by itself. It opens nothing.
 */
package com.belvabex.organization.framework

import android.app.Activity

object OrgAuthorizationActivity {
    fun startOrgAuthorizationActivityForResult(context: Activity, orgId: String, orgName: String, whitVerifyNumber: String,
                                               superAdmin: Boolean = false, otherCommunityId: String) {}
}
