/*
 * Extension helpers for the organization screens turn server models into submit beans and display
 * state, and check form input before it is sent. Validation helpers show a toast for the first
 * problem they find and stop there. Several helpers mutate list items in place, so call order
 * matters: for example, setFirstStr must fill groupName before setCityGroupInfo and
 * getPositionForSection read it. The upload helpers share each item's hasFileUploadResult flag,
 * which whitUploadFileNumber reads and resetUploadStatus clears.
 */
package com.belvabex.organization.mine.di

import android.text.TextUtils
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.OwnerUserAddressBean
import com.belvabex.common.utils.AppUtils
import com.belvabex.organization.R
import net.sourceforge.pinyin4j.PinyinHelper
import java.io.File
import java.util.Locale

/**
 * Multiplier for attributeLength in the file-size check. An attributeLength of 5 allows files up
 * to 5,000,000 bytes.
 */
const val M_KB = 1_000_000

/**
 * 注册第一步的检查
 */
fun Organization.checkFirstStep(): Boolean {
    // The checks run in a fixed order: name, then address, then tag. Only the first failing one
    // shows its toast.
    if (TextUtils.isEmpty(orgName)) {
        ToastUtil.show(
            AppUtils.context,
            AppUtils.getStrByResId(R.string.org_input_name_hint)
        )
        return false
    }
    if (addressList.isEmpty()) {
        ToastUtil.show(
            AppUtils.context,
            AppUtils.getStrByResId(R.string.org_address_type_hint)
        )
        return false
    }
    if (orgTagList.isEmpty()) {
        ToastUtil.show(
            AppUtils.context,
            AppUtils.getStrByResId(R.string.org_company_type_hint)
        )
        return false
    }
    return true
}

/**
 * 将组织机构地址转化为提交上去的数据
 */
fun List<OrgInfoAddress>.transToSubmitAddressList(): List<OrgInfoAddressSubmitBean> {
    val orgList = ArrayList<OrgInfoAddressSubmitBean>()
    forEach {
        val orgAddressSubmitBean = OrgInfoAddressSubmitBean(communityId = it.communityId)
        // Only the house ids are kept for submission. Names and other HouseInfo fields are
        // dropped.
        orgAddressSubmitBean.houseList.addAll(it.houseList.map { house -> house.houseId })
        orgList.add(orgAddressSubmitBean)
    }
    return orgList
}

/**
 * 将组织机构种类转化为提交上去的数据
 */
fun List<ChildOrgType>.transToSubmit(): List<ChildOrgTypeSubmit> {
    return this.map { ChildOrgTypeSubmit(it.twoTagId, twoTagName = it.twoTagName) }
}


/**
 * 获取最后一个选中项的位置
 */
fun List<Organization>.getLastCurrentOrg(): Int {
    // Stays -1 when no item is current. Each later current item overwrites the index.
    var index = -1
    for (org in this) {
        if (org.currentOrg) {
            index = indexOf(org)
        }
    }
    return index
}

fun Organization.getTypeIdList(): List<String> {
    val typeIdList = ArrayList<String>()
    // Collects distinct oneTagId values in first-seen order. Tags [A1, A2, B1] with oneTagIds A,
    // A, B give [A, B].
    if (!this.orgTagList.isEmpty()) {
        for (childOrgType in this.orgTagList) {
            if (!typeIdList.contains(childOrgType.oneTagId)) {
                typeIdList.add(childOrgType.oneTagId)
            }
        }
    }
    return typeIdList
}

/**
 * 获取组织机构的审核状态
 */
fun Organization.getOrgApproveStatusEnum(): OrgApproveStatusEnum {
    // Any status other than "1" or "2", including null or unknown values, is treated the same as
    // "0".
    return when (this.approveStatus) {
        "2" -> OrgApproveStatusEnum.UnPassApprove
        "0" -> OrgApproveStatusEnum.WhitApprove
        "1" -> OrgApproveStatusEnum.PassApprove
        else -> OrgApproveStatusEnum.WhitApprove
    }
}

/**
 * 获取组织机构审核状态的文案
 */
fun Organization.getOrgApproveStatusStr(): String {
    return when (getOrgApproveStatusEnum()) {
        OrgApproveStatusEnum.WhitApprove -> AppUtils.getStrByResId(R.string.org_audit)
        // An approved organization gets an empty label.
        OrgApproveStatusEnum.PassApprove -> ""
        OrgApproveStatusEnum.UnPassApprove -> AppUtils.getStrByResId(R.string.org_un_pass)
    }
}

fun List<Organization>.getOtherPosition(): Int {
    // An empty list gives -1. Otherwise the result is the position after the current org, or 0
    // when none is current. With the current org at index 2, this returns 3.
    if (this.isEmpty()) {
        return -1
    }
    var poi = -1
    this.forEach {
        if (it.currentOrg) {
            poi = this.indexOf(it)
        }
    }
    return poi + 1
}

/**
 * 显示在首页上面的组织类型
 */
fun List<ChildOrgType>.getShowTag(): String {
    if (this.isEmpty()) {
        return ""
    }
    return this[0].oneTagName
}

fun List<ChildOrgType>.getTagType(): String {
    if (this.isEmpty()) {
        return ""
    }
    return this[0].oneTagId
}


/**
 * 显示在注册先面的组织类型
 */
fun List<ChildOrgType>.getRegisterShowTag(): String {
    // The names are joined with "、". A null twoTagName throws here.
    return joinToString("、", transform = { it.twoTagName!! })
}

/**
 * 判断 Tag 是否有用
 */
fun List<OrgType>.canChooseAble(childOrgType: ChildOrgType): Boolean {
    // Returns true only when no checked child in any group has a oneTagId different from the
    // candidate's. If a child under tag A is checked, a candidate under tag B is rejected, while
    // another A child is still allowed.
    return !any {
        it.list.any {
            it.isCheck && (it.oneTagId != childOrgType.oneTagId)
        }
    }
}


fun List<ChildOrgType>.doChildOrgType(childOrgType: ChildOrgType): Boolean {
    //选择当前的数据
    forEach {
        // Checks only the first item with the same twoTagId and returns true. Items that were
        // already checked stay checked.
        if (childOrgType.twoTagId == it.twoTagId) {
            it.isCheck = true
            return true
        }
    }
    return false
}

/**
 * 初始更新网络数据
 */
fun List<OrgTypeOtherInfo>.initNetValue() {
    forEach {
        it.initData()
    }
}

/**
 * 获取待上传文件的大小，文件不存在时返回 -1
 */
fun OrgTypeOtherInfo.getUploadFileLength(): Long {
    // Returns -1 when the path is empty or is not an existing regular file. A missing file
    // therefore does not trip the size limit while that limit is zero or more.
    if (!TextUtils.isEmpty(this.filePath)
        && File(this.filePath).exists()
        && File(this.filePath).isFile
    ) {
        return File(this.filePath).length()
    }
    return -1
}

/**
 * 其他信息检查逻辑：1. 必填选项必须填写完整 2. 文件不能超过限制大小
 */
fun List<OrgTypeOtherInfo>.isIllegal(): Boolean {
    forEach {
        //必填控制
        if (TextUtils.isEmpty(it.attributeValue) && ("1" == it.required)) {
            when (it.orgInputTypeEnum) {
                OrgInputTypeEnum.Text -> {
                    ToastUtil.show(
                        AppUtils.context,
                        String.format(
                            AppUtils.getStrByResId(R.string.org_input),
                            it.attributeName
                        )
                    )
                    return false
                }
                OrgInputTypeEnum.Image -> {
                    if (it.imgPath.isEmpty()) {
                        ToastUtil.show(
                            AppUtils.context,
                            String.format(
                                AppUtils.getStrByResId(R.string.org_upload),
                                it.attributeName
                            )
                        )
                        return false
                    }
                }
                OrgInputTypeEnum.File -> {
                    if (it.filePath.isEmpty()) {
                        ToastUtil.show(
                            AppUtils.context,
                            String.format(
                                AppUtils.getStrByResId(R.string.org_upload),
                                it.attributeName
                            )
                        )
                        return false
                    }
                }
                OrgInputTypeEnum.List -> {
                    ToastUtil.show(
                        AppUtils.context,
                        String.format(
                            AppUtils.getStrByResId(R.string.org_list),
                            it.attributeName
                        )
                    )
                    return false
                }

            }
        }

        //文件大小控制
        if (it.orgInputTypeEnum == OrgInputTypeEnum.File && it.getUploadFileLength() > it.attributeLength * M_KB) {
            ToastUtil.show(
                AppUtils.context, String.format(
                    AppUtils.getStrByResId(R.string.org_size_out),
                    it.attributeName
                )
            )
            // Returns false on the first failing item. Returns true only when every item passes.
            return false
        }
    }
    return true
}

/**
 * 是否需要必要的附件与图片
 */
fun List<OrgTypeOtherInfo>.needUploadFileOrImage(): Boolean {
    forEach {
        when (it.orgInputTypeEnum) {
            OrgInputTypeEnum.Image -> {
                // A chosen local image or file with no attributeValue yet means it still has to be
                // uploaded. hasFileUploadResult is not consulted here.
                if (it.attributeValue.isEmpty() && (!it.imgPath.isEmpty())) {
                    return true
                }
            }
            OrgInputTypeEnum.File -> {
                if ((it.attributeValue.isEmpty()) && (!it.filePath.isEmpty())) {
                    return true
                }
            }
            else -> {
            }
        }
    }
    return false
}

fun List<OrgTypeOtherInfo>.whitUploadFileNumber(): Int {
    var number = 0
    forEach {
        when (it.orgInputTypeEnum) {
            OrgInputTypeEnum.Image -> {
                // Counts pending uploads that have not yet recorded a result. Use
                // resetUploadStatus to clear the flags before counting a new upload round.
                if ((it.attributeValue.isEmpty()) && (!it.imgPath.isEmpty()) && (!it.hasFileUploadResult)) {
                    number++
                }
            }
            OrgInputTypeEnum.File -> {
                if ((it.attributeValue.isEmpty()) && (!it.filePath.isEmpty()) && (!it.hasFileUploadResult)) {
                    number++
                }
            }
            else -> {
            }
        }
    }
    return number
}

fun List<OrgTypeOtherInfo>.resetUploadStatus() {
    forEach { it.hasFileUploadResult = false }
}

/**
 * 设置每个地址分类的显示
 */
fun List<OrgAddress>.setTagShow() {
    map {
        // The first item always shows its project header. Each later item shows one only when its
        // communityId differs from the previous item's, so only consecutive items with the same
        // community share a header.
        if (indexOf(it) != 0) {
            //只要与前面的不一样
            val preItem = get(indexOf(it) - 1)
            it.needShowProject = preItem.communityId != it.communityId
        } else {
            it.needShowProject = true
        }
        // The result of map is discarded. The useful effect is the needShowProject flag set on
        // each item.
        it.communityId
    }
}


fun List<OrgAddress>.getValidList(): List<OrgAddress> {
    val list = ArrayList<OrgAddress>()
    forEach {
        // Items whose addressStatusCode is "1" or "2" go to getInValidList and all others go here.
        // Headers are recomputed on the filtered list, because removing items changes which items
        // are neighbours.
        if ("1" != it.addressStatusCode && "2" != it.addressStatusCode) {
            list.add(it)
        }
    }
    list.setTagShow()
    return list
}

fun List<OrgAddress>.getInValidList(): List<OrgAddress> {
    val list = ArrayList<OrgAddress>()
    forEach {
        if ("1" == it.addressStatusCode || "2" == it.addressStatusCode) {
            list.add(it)
        }
    }
    list.setTagShow()
    return list
}

/**
 * 将一个组织机构地址转化为一个地址与房屋的列表
 */
fun List<OrgAddress>.transToOrgInfoAddress(): OrgInfoAddress {

    // Community id and name come from the first item, so the list is expected to hold one
    // community. An empty list gives a default OrgInfoAddress.
    if (this.isEmpty()) {
        return OrgInfoAddress()
    }

    val houseInfoList = ArrayList<HouseInfo>()
    forEach {
        houseInfoList.add(
            HouseInfo(
                houseName = it.houseName,
                houseId = it.houseId,
                houseAddress = it.houseName,
                isChecked = "1" == it.isDefault,
                projectName = it.communityName
            )
        )
    }
    return OrgInfoAddress(get(0).communityId, get(0).communityName, houseInfoList)

}

/**
 * 将一个地址列表转化为一个代表地址与房屋从多的列表
 */
fun List<OrgAddress>.transToOrgInfoAddressList(): List<OrgInfoAddress> = this
    .groupBy { it.communityId }
    .values
    .map {
        // groupBy keeps the order in which each communityId first appears. Addresses [c1, c2, c1]
        // become two entries, c1 with two houses and c2 with one.
        it.transToOrgInfoAddress()
    }

/**
 * 组织机构地址转住户地址
 */
fun OrgAddress.transToOwnerUserAddressBean(
    orgId: String,
    orgName: String
) = OwnerUserAddressBean(
    communityId = communityId,
    communityName = communityName,
    orgId = orgId,
    orgName = orgName,
    houseId = houseId,
    houseName = houseName
)

/**
 * 获取字符串的首字母
 */
fun List<CityInfo>.setFirstStr() {
    forEach {
        if (it.value.isEmpty()) {
            // An empty value gets an empty group name.
            it.groupName = ""
            return@forEach
        }
        // A leading 长 is always grouped under "C", without a pinyin lookup.
        if ("长" == it.value[0].toString()) {
            it.groupName = "C"
            return@forEach
        }
        // 非汉字字符返回 null
        val sortString = PinyinHelper.toHanyuPinyinStringArray(it.value[0])
        // When the lookup returns null or nothing usable, groupName is left unchanged. A first
        // pinyin letter outside A-Z gives "#".
        if (sortString != null && sortString.isNotEmpty() && sortString[0].isNotEmpty()) {
            val s = sortString[0].substring(0, 1).toUpperCase(Locale.US)
            if (Regex("[A-Z]").matches(s)) {
                it.groupName = s
            } else {
                it.groupName = "#"
            }
        }
    }
}


/**
 * 设置城市的分组信息
 */
fun List<CityInfo>.setCityGroupInfo() {
    if (!this.isEmpty()) {
        var groupName = ""
        var groupId = 0L
        for (cityInfo in this) {
            // groupId increases whenever groupName changes from the previous item, so the list
            // must already be sorted by groupName. The names A, A, B, A get ids 1, 1, 2, 3.
            if (groupName != cityInfo.groupName) {
                groupName = cityInfo.groupName
                groupId++
            }
            cityInfo.groupId = groupId
        }
    }
}

fun List<CityInfo>.getPositionForSection(section: String): Int {
    for (cityInfo in this) {
        if (cityInfo.groupName == section) {
            // Returns the index of the first city in the section, or -1 when no city has that
            // group name.
            return indexOf(cityInfo)
        }
    }
    return -1
}
