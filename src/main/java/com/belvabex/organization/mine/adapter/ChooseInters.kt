/*
 * What the step-two form rows hand to their screen: choose a file, pictures or a list option for the
 * row at a position.
 */
package com.belvabex.organization.mine.adapter

import com.belvabex.organization.mine.di.OrgTypeOtherInfo
import uama.hangzhou.image.photochoose.PhotoChoose

interface ChooseFileInter {
    fun readFile(position: Int)
}

interface ChooseImageInter {
    fun chooseImage(photoChoose: PhotoChoose, position: Int)
}

interface ChooseListInter {
    fun chooseList(item: OrgTypeOtherInfo)
}
