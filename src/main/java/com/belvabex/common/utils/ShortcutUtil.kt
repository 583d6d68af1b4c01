/*
 * Keeps the launcher's shortcuts in line with a list of icon beans, each shortcut opening the home
 * activity with its bean as JSON. addShortcut builds every shortcut on a new thread, because
 * Glide's blocking get loads each icon. On first use it adds them all. Otherwise it drops dynamic
 * shortcuts no longer listed, re-adds the current ones and, on Android O and later, enables or
 * disables pinned shortcuts by whether their id is still listed. removeShortcut clears dynamic
 * shortcuts and disables pinned ones.
 */
package com.belvabex.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.belvabex.common.R
import com.belvabex.common.entity.IconBean

/**
 * *class: 快捷方式 *
 * *function: 工具类 *
 */
class ShortcutUtil {

    companion object {
        /**
         * Intent extra flag marking a launch from a shortcut; ICON_BEAN carries the bean
         * serialized by Gson.
         */
        const val IS_SHORTCUT = "IS_SHORTCUT"
        const val ICON_BEAN = "ICON_BEAN"
        /**
         * 添加快捷方式主方法
         */
        @SuppressLint("NewApi")
        fun addShortcut(mContext: Context, list: List<IconBean>) {
            // Shortcut APIs need API 25 (N_MR1), so older devices get nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
            Thread(Runnable {
                val mShortcutManager = mContext.getSystemService<ShortcutManager>(ShortcutManager::class.java)
                val shortcutList = ArrayList<ShortcutInfo>()
                val shortcutIdList = ArrayList<String>()

                list.forEach {
                    // The target activity is looked up by class name at runtime.
                    val intent = Intent(mContext, Class.forName("com.belvabex.home.MainActivity"))
                    intent.action = Intent.ACTION_VIEW
                    intent.putExtra(IS_SHORTCUT, true)
                    intent.putExtra(ICON_BEAN, Gson().toJson(it))

                    // The subCode string is the shortcut id, so two beans with the same subCode
                    // share one id.
                    shortcutIdList.add(it.subCode.toString())

                    val shortcutInfo = ShortcutInfo.Builder(mContext, it.subCode.toString())
                            .setShortLabel(it.customName)
                            .setLongLabel(it.customName)
                            .setIntent(intent)
                            .setDisabledMessage("快捷方式已失效")
                    // Blocks this thread for a 500x500 bitmap, preferring shortcutIcon over
                    // iconUrl when it is non-null; any failure uses the loading-failed mipmap.
                    try {
                        val requestOptions = RequestOptions().fitCenter()
                        val mBitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(it.shortcutIcon ?: it.iconUrl)
                                .apply(requestOptions)
                                .into(500, 500)
                                .get()
                        shortcutInfo.setIcon(Icon.createWithBitmap(mBitmap))
                    } catch (e: Exception) {
                        shortcutInfo.setIcon(Icon.createWithResource(mContext, R.mipmap.icon_service_loading_fail))
                    }
                    val info = shortcutInfo.build()
                    shortcutList.add(info)
                }
                // Only as many shortcuts as the launcher allows per activity, besides manifest ones, are added.
                val addList = shortcutList.take((mShortcutManager.maxShortcutCountPerActivity - mShortcutManager.manifestShortcuts.size).coerceAtLeast(0))
                // With no existing dynamic shortcuts, the new list is added up to that limit.
                if (mShortcutManager.dynamicShortcuts.size == 0) {
                    mShortcutManager.addDynamicShortcuts(addList)
                } else {
                    val curIdList = mShortcutManager.dynamicShortcuts.map {
                        it.id
                    }
                    // The app cannot remove pinned shortcuts, so pinned ones missing from the new
                    // list are disabled and those still listed are re-enabled.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mShortcutManager.isRequestPinShortcutSupported && mShortcutManager.pinnedShortcuts.size > 0) {
                        val listDisable = ArrayList<String>()
                        val listEnable = ArrayList<String>()
                        mShortcutManager.pinnedShortcuts.forEach {
                            if (shortcutList.map {
                                        it.id
                                    }.contains(it.id).not()) {
                                listDisable.add(it.id)
                            } else {
                                listEnable.add(it.id)
                            }
                        }
                        //禁用快捷方式
                        mShortcutManager.disableShortcuts(listDisable)
                        //启动激活快捷方式
                        mShortcutManager.enableShortcuts(listEnable)
                    }
                    // Only ids absent from the new list are removed. With current [1,2] and new
                    // [2,3], 1 is removed, 3 is added and 2 is updated in place.
                    mShortcutManager.removeDynamicShortcuts(curIdList.filter {
                        addList.map { info -> info.id }.contains(it).not()
                    })
                    mShortcutManager.addDynamicShortcuts(addList)
                }
            }).start()
        }

        /**
         * Runs on the calling thread and does nothing below API 25.
         */
        fun removeShortcut(mContext: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                val mShortcutManager = mContext.getSystemService<ShortcutManager>(ShortcutManager::class.java)
                mShortcutManager.removeAllDynamicShortcuts()
                //禁用快捷方式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mShortcutManager.isRequestPinShortcutSupported && mShortcutManager.pinnedShortcuts.size > 0) {
                    // Every pinned shortcut is disabled, because removeAllDynamicShortcuts leaves
                    // pinned ones in place.
                    mShortcutManager.disableShortcuts(mShortcutManager.pinnedShortcuts.map {
                        it.id
                    })
                }
            }
        }
    }
}
