/*
 * FrameWorkData.kt's helpers in plain-function form: clearChooseState(list) is
 * list.clearChooseState(), getOrganizationPermissionEnum(type) is type.getOrganizationPermissionEnum().
 */
package com.belvabex.organization.framework.di

fun clearChooseState(list: List<UserInfo>) = list.clearChooseState()

fun getOrganizationPermissionEnum(type: String) = type.getOrganizationPermissionEnum()
