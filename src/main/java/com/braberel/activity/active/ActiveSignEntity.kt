/*
 * Holds the sign-in details that getData parses and setViewByData displays.
 */
package com.braberel.activity.active

data class ActiveSignEntity(val activityAddress: String, val activityName: String, val activityStatus: String, val applicantUserName: String, val applicantUserPhoto: String, val joinUserName: List<String>, val signStatus: String, val startDate: String)
