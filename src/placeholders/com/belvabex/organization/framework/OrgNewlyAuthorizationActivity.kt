/*
 * PLACEHOLDER (compile only): a shell of the first-commit file of the same path, which another issue
 * brings into the build. app/pom.xml copies it only while that file is still excluded; it then drops
 * out by itself. It opens nothing.
 */
package com.belvabex.organization.framework

import android.app.Activity

object OrgNewlyAuthorizationActivity {
    fun startOrgNewlyAuthorizationActivityForResult(context: Activity, orgId: String, orgName: String, roleId: String, number: Int,
                                                    otherCommunityId: String) {}
}
