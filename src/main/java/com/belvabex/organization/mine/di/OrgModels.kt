/*
 * The organisation data of the "my organisations" screens, as the server sends them: organisations,
 * their addresses, tags (types), the extra attributes a type asks for, menus, account and search
 * results. Values the server sends as codes are read through enums (menu type, input type).
 */
package com.belvabex.organization.mine.di

import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.getShowStr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class Organization : Serializable {
    var id: String = ""
    var orgName: String = ""
    var orgLogo: String = ""
    var currentOrg: Boolean = false
    /** "0" waiting for approval, "1" approved, "2" rejected. */
    var approveStatus: String? = null
    var orgTagList: MutableList<ChildOrgType> = mutableListOf()
    var structMenuList: List<OrgStructMenu> = listOf()
    var communityId: String = ""
    var addressList: MutableList<OrgInfoAddress> = mutableListOf()
    var tagAttributeList: MutableList<OrgTypeOtherInfo> = mutableListOf()
    var managerName: String = ""

    /** The names of the organisation's houses, community first: "阳光花园 1幢101". */
    fun getListHouseName(): List<String> =
            addressList.flatMap { address -> address.houseList.map { "${address.communityName} ${it.houseName}" } }
}

class OrgInfoAddress(
        var communityId: String = "",
        var communityName: String = "",
        var houseList: MutableList<HouseInfo> = mutableListOf()) : Serializable {
    val houseShowStr: String
        get() = houseList.getShowStr()
}

class OrgInfoAddressSubmitBean(var communityId: String = "") {
    var houseList: MutableList<String> = mutableListOf()
}

class ChildOrgType : Serializable {
    var oneTagId: String = ""
    var oneTagName: String = ""
    var twoTagId: String = ""
    var twoTagName: String? = null
    var isCheck: Boolean = false
}

class ChildOrgTypeSubmit(val twoTagId: String, val twoTagName: String? = null)

class OrgType {
    var id: String = ""
    var tagName: String = ""
    var list: MutableList<ChildOrgType> = mutableListOf()
}

enum class OrgInputTypeEnum { Text, Image, File, List }

enum class OrgApproveStatusEnum { WhitApprove, PassApprove, UnPassApprove }

/**
 * One attribute a type asks for; attributeType "1" text, "2" images, "3" a file, "4" one choice from
 * the option list named by attributeSource. attributeLength is the file size limit in MB.
 */
class OrgTypeOtherInfo : Serializable {
    var attributeId: String = ""
    var attributeName: String = ""
    var attributeType: String = "1"
    var required: String = "0"
    var attributeValue: String = ""
    var attributeLength: Int = 0
    var attributeSource: String? = null
    var imgPath: List<String> = listOf()
    var filePath: String = ""
    var hasFileUploadResult: Boolean = false

    val orgInputTypeEnum: OrgInputTypeEnum
        get() = when (attributeType) {
            "2" -> OrgInputTypeEnum.Image
            "3" -> OrgInputTypeEnum.File
            "4" -> OrgInputTypeEnum.List
            else -> OrgInputTypeEnum.Text
        }

    /** Reads a saved value back: the image addresses (a JSON array) or the file address. */
    fun initData() {
        if (attributeValue.isEmpty()) return
        when (orgInputTypeEnum) {
            OrgInputTypeEnum.Image -> imgPath = Gson().fromJson(attributeValue, object : TypeToken<List<String>>() {}.type)
            OrgInputTypeEnum.File -> filePath = attributeValue
            else -> {
            }
        }
    }
}

enum class OrganizationMenu(val type: String) {
    Chart("1"), Information("2"), AccountManager("3"), OutsideRepresentative("4"), RecruitmentManagement("5"),
    AuthHouse("6"), AccountUserAuth("7"), AccountManageAuth("8"), REPRESENT_AUTH("9"), REPRESENT_MANGE_AUTH("10"),
    AuthStrMember("11"), MemberManagerAccredit("12"), EditOrgChart("13"), EditOrgFrameWork("14");

    companion object {
        fun getByType(type: String?): OrganizationMenu? = values().firstOrNull { it.type == type }
    }
}

class OrgStructMenu : Serializable {
    var menuName: String = ""
    var menuType: String = ""
    var count: Int = 0
    var edit: Boolean = false

    val organizationMenu: OrganizationMenu?
        get() = OrganizationMenu.getByType(menuType)
}

class SecondMenuListData {
    var menuList: List<OrgStructMenu> = listOf()
}

class AccountInfo {
    var manageUserPhone: String = ""
    var orgSetPaymentPassword: Boolean = false
    var money: String = "0"
    var redPacketMoney: String = ""
    var menuInfo: SecondMenuListData = SecondMenuListData()
}

class SearchOrgInfo {
    var orgId: String = ""
    var orgName: String = ""
    var topOrgName: String = ""
    var mobileNum: String? = null
    var tagId: String = ""
    var orgLogo: String = ""
}

class TagListInfo {
    var name: String = ""
    var isChoose: Boolean = false
}

/** A city: its name (value), its area code and its letter group in the city list. */
class CityInfo : Serializable {
    var value: String = ""
    var code: String = ""
    var groupName: String = ""
    var groupId: Long = 0
    var isCheck: Boolean = false
}
