/*
 * Lets the user pick any openable file and shows its name. A tap asks for READ_EXTERNAL_STORAGE,
 * and only once it is granted does selectFile open a system chooser. The picked Uri returns under
 * request code 345, ContentUtil.getPath turns it into a path, and the part after the last slash
 * goes into tx_choose.
 */
package com.belvabex.organization

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.permission.PermissionUtils
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.ContentUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.org_scan_file_activity.*

@Route(path = "/uama_organization/ScanFile")
class ScanFile : BaseActivity() {
  override fun getLayoutId(): Int {
    return R.layout.org_scan_file_activity
  }

  override fun initialized() {
    choose_file.setOnClickListener { readFile() }
  }

  private fun readFile() {
    AndPermission.with(this)
        .runtime()
        .permission("android.permission.READ_EXTERNAL_STORAGE")
        .onGranted(Action<List<String>> { selectFile() })
        .start()
  }

  private fun selectFile() {
    PermissionUtils.checkExternalPermission(mContext, null) {
      val intent = Intent(Intent.ACTION_GET_CONTENT)
      intent.type = "*/*"
      intent.addCategory(Intent.CATEGORY_OPENABLE)
      try {
        // The code 345 must match the check in onActivityResult. If no app can handle the chooser,
        // ActivityNotFoundException is thrown and shown as a toast.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.org_choose_file_upload)), 345)
      } catch (ex: ActivityNotFoundException) {
        Toast.makeText(this, getString(R.string.org_please_install_file_manager), Toast.LENGTH_SHORT).show()
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK && data != null && data.data != null && requestCode == 345) {
      val uri = data.data
      val path = ContentUtil.getPath(this, uri)
      tx_choose.text = path
      // For "/sdcard/Download/a.pdf" the last slash is at 16, so start is 17 and the label becomes
      // "a.pdf". A path with no slash gives start 0 and keeps the whole string.
      val start = path.lastIndexOf("/") + 1
      val end = path.length
      val temp = path.substring(start, end)
      tx_choose.text = temp
    }
  }

}
