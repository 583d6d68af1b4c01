/*
 * Shows two hardware authorisation summaries, one for authorised and one for unauthorised users.
 * The AuthHardWareData comes from the "authData" argument or is handed in later through
 * setDataByActivity. Null data puts the LoadView into its no-data state. Otherwise updateUi fills
 * each half with a formatted count, up to four head images and a "see all" link that opens the
 * hosting AuthHardWareActivity's user list. The link passes true for the authorised half and false
 * for the other. Data handed in before the page's view exists waits in the arguments.
 */
package com.belvabex.organization.framework

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.view.LoadView
import com.belvabex.common.view.UamaImageView
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHardWareData

class AuthHardFragment : Fragment() {
  /**
   * This holds the data last shown. The click listeners read it when tapped, so a later
   * setDataByActivity call changes what they pass on.
   */
  private var authData: AuthHardWareData? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.org_hardware_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // If the arguments are absent or lack the key, this yields null and takes the no-data path.
    setDataByActivity(arguments?.getSerializable("authData") as AuthHardWareData?)
  }

  /**
   * This can be called again to refresh the screen. A page whose view the pager has not made (or
   * has let go) keeps the data in its arguments and shows it when its view is made.
   */
  fun setDataByActivity(authDataGet: AuthHardWareData?) {
    this.authData = authDataGet
    arguments?.putSerializable("authData", authDataGet)
    if (view == null) return
    if (this.authData == null) {
      view!!.findViewById<LoadView>(R.id.load_view).loadCompleteNoData(getString(R.string.org_more_hard_ware_whit))
      return
    }
    updateUi()
  }

  private fun updateUi() {
    view!!.findViewById<TextView>(R.id.tx_get_number).text = String.format(getString(R.string.org_auth_hard_ware_number), authData?.authUserCount
        ?: "")
    // All eight avatars are reset first, so a refresh with fewer head images leaves no stale
    // pictures. The loops below re-show only the slots they fill.
    hideAllImage()
    // A count of exactly "0" disables the link, clears its arrow and hides the avatar row. A null
    // count fails this test and takes the else branch, with an empty number in the text.
    if ("0" == authData?.authUserCount) {
      view!!.findViewById<TextView>(R.id.tx_see_all).text = ""
      view!!.findViewById<TextView>(R.id.tx_see_all).isEnabled = false
      view!!.findViewById<TextView>(R.id.tx_see_all).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
      gone(view!!.findViewById<ConstraintLayout>(R.id.view_bottom))
    } else {
      view!!.findViewById<TextView>(R.id.tx_see_all).text = getString(R.string.org_auth_hard_ware_see_all)
      view!!.findViewById<TextView>(R.id.tx_see_all).isEnabled = true
      visible(view!!.findViewById<ConstraintLayout>(R.id.view_bottom))
      view!!.findViewById<TextView>(R.id.tx_see_all)
          .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_icon_grey, 0)
      // Each index maps to one of four fixed slots. With 6 images only the first four show and the
      // rest are dropped. With 2 images, image_3 and image_4 stay gone.
      authData?.authUserHeadImgs?.forEachIndexed { index, s ->
        when (index) {
          0 -> {
            view!!.findViewById<UamaImageView>(R.id.image_1).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_1))
          }
          1 -> {
            view!!.findViewById<UamaImageView>(R.id.image_2).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_2))
          }
          2 -> {
            view!!.findViewById<UamaImageView>(R.id.image_3).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_3))
          }
          3 -> {
            view!!.findViewById<UamaImageView>(R.id.image_4).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_4))
          }
        }
      }
    }
    // These listeners are set after both branches, but a disabled TextView does not fire them.
    // authData!! holds because updateUi runs only after the null check. The cast requires
    // AuthHardWareActivity as the host.
    view!!.findViewById<TextView>(R.id.tx_see_all).setOnClickListener {
      (activity as AuthHardWareActivity).gotoAuthHardWareUserActivity(
          authData!!, true
      )
    }
    view!!.findViewById<TextView>(R.id.tx_un_see_all).setOnClickListener {
      (activity as AuthHardWareActivity).gotoAuthHardWareUserActivity(
          authData!!, false
      )
    }
    view!!.findViewById<TextView>(R.id.tx_un_get_number).text =
        String.format(getString(R.string.org_un_auth_hard_ware_number), authData?.unauthUserCount
            ?: "")
    // This follows the same rule as the authorised half, keyed on unauthUserCount. The one
    // difference is that the disabled link shows the org_auth_hard_ware_no text instead of empty
    // text.
    if ("0" == authData?.unauthUserCount) {
      view!!.findViewById<TextView>(R.id.tx_un_see_all).text = getString(R.string.org_auth_hard_ware_no)
      view!!.findViewById<TextView>(R.id.tx_un_see_all).isEnabled = false
      gone(view!!.findViewById<ConstraintLayout>(R.id.view_un_bottom))
      view!!.findViewById<TextView>(R.id.tx_un_see_all).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    } else {
      view!!.findViewById<TextView>(R.id.tx_un_see_all)
          .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_icon_grey, 0)
      view!!.findViewById<TextView>(R.id.tx_un_see_all).text = getString(R.string.org_auth_hard_ware_see_all)
      view!!.findViewById<TextView>(R.id.tx_un_see_all).isEnabled = true
      visible(view!!.findViewById<ConstraintLayout>(R.id.view_un_bottom))
      authData?.unauthUserHeadImgs?.forEachIndexed { index, s ->
        when (index) {
          0 -> {
            view!!.findViewById<UamaImageView>(R.id.image_un_1).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_un_1))
          }
          1 -> {
            view!!.findViewById<UamaImageView>(R.id.image_un_2).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_un_2))
          }
          2 -> {
            view!!.findViewById<UamaImageView>(R.id.image_un_3).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_un_3))
          }
          3 -> {
            view!!.findViewById<UamaImageView>(R.id.image_un_4).setImage(s)
            visible(view!!.findViewById<UamaImageView>(R.id.image_un_4))
          }
        }
      }
    }
  }

  private fun hideAllImage() {
    gone(view!!.findViewById<UamaImageView>(R.id.image_1))
    gone(view!!.findViewById<UamaImageView>(R.id.image_2))
    gone(view!!.findViewById<UamaImageView>(R.id.image_3))
    gone(view!!.findViewById<UamaImageView>(R.id.image_4))
    gone(view!!.findViewById<UamaImageView>(R.id.image_un_1))
    gone(view!!.findViewById<UamaImageView>(R.id.image_un_2))
    gone(view!!.findViewById<UamaImageView>(R.id.image_un_3))
    gone(view!!.findViewById<UamaImageView>(R.id.image_un_4))
  }
}
