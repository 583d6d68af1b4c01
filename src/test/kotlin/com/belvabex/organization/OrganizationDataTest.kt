/*
 * Checks the organisation data rules and the search bar view without launching any screen. The
 * rules are extension functions on Organization, on a list of OrgType and on a list of
 * OrgTypeOtherInfo. They report a failure by returning false and showing a toast, so most
 * assertions pair the return value with the latest toast text. checkFirstStep is walked field by
 * field to show its order: name, then address, then type.
 */
package com.belvabex.organization

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import com.belvabex.organization.OrgTesting.app
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.mine.InSearchListener
import com.belvabex.organization.mine.OrgSearchView
import com.belvabex.organization.mine.di.ChildOrgType
import com.belvabex.organization.mine.di.OrgInfoAddress
import com.belvabex.organization.mine.di.OrgType
import com.belvabex.organization.mine.di.OrgTypeOtherInfo
import com.belvabex.organization.mine.di.Organization
import com.belvabex.organization.mine.di.canChooseAble
import com.belvabex.organization.mine.di.checkFirstStep
import com.belvabex.organization.mine.di.getTypeIdList
import com.belvabex.organization.mine.di.isIllegal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rules of OrganizationData.kt that the register and edit steps rest on, and the search bar. */
@RunWith(RobolectricTestRunner::class)
class OrganizationDataTest {
    /**
     * Text of the newest toast, or null if none was shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Builds a second-level tag under first-level id one; checked marks it as already chosen.
     */
    private fun tag(one: String, two: String, checked: Boolean = false) =
            ChildOrgType().apply { oneTagId = one; twoTagId = two; isCheck = checked }

    @Test
    fun firstStepChecksNameThenAddressThenType() {
        val org = Organization()
        // Each call stops at the first missing field, so an empty organisation fails on the name.
        assertFalse(org.checkFirstStep())
        assertEquals("请输入组织名称", toast())
        org.orgName = "阳光"
        assertFalse(org.checkFirstStep())
        assertEquals("请选择组织地址", toast())
        org.addressList.add(OrgInfoAddress("c1", "阳光花园"))
        assertFalse(org.checkFirstStep())
        assertEquals("请选择组织类型", toast())
        // The type tag is the last missing piece; with it all three checks pass.
        org.orgTagList.add(tag("1", "11"))
        assertTrue(org.checkFirstStep())
    }

    @Test
    fun tagsOfOneFirstLevelTypeOnlyAndTheirTypeIdsOnce() {
        val types = listOf(OrgType().apply { list = mutableListOf(tag("1", "11", true), tag("1", "12")) },
                OrgType().apply { list = mutableListOf(tag("2", "21")) })
        // Group 1 already has tag 11 checked, so another tag of group 1 may be chosen but a tag of
        // group 2 may not.
        assertTrue(types.canChooseAble(tag("1", "12")))
        assertFalse(types.canChooseAble(tag("2", "21")))
        val org = Organization().apply { orgTagList = mutableListOf(tag("1", "11"), tag("2", "21"), tag("1", "12")) }
        // Type ids are the first-level ids in order of first appearance, each listed once: tags
        // under 1, 2, 1 give 1 and 2.
        assertEquals(listOf("1", "2"), org.getTypeIdList())
    }

    @Test
    fun attributesAreIllegalWhenRequiredAndEmptyOrTheFileIsTooBig() {
        val text = OrgTypeOtherInfo().apply { attributeName = "信用代码"; required = "1" }
        // A required attribute with no value fails and asks for it by its attributeName.
        assertFalse(listOf(text).isIllegal())
        assertEquals("请输入信用代码", toast())
        text.attributeValue = "9133"
        // The image attribute counts as filled through imgPath, so with the text value now set the
        // list passes.
        val image = OrgTypeOtherInfo().apply { attributeType = "2"; required = "1"; imgPath = listOf("/a.png") }
        assertTrue(listOf(text, image).isIllegal())

        // The same two-byte file fails while attributeLength keeps its default and passes once it
        // is set to 1, so the size limit comes from attributeLength.
        val file = File(app.cacheDir, "rules.txt").apply { writeText("12") }
        val attachment = OrgTypeOtherInfo().apply { attributeName = "章程"; attributeType = "3"; filePath = file.path }
        assertFalse(listOf(text, attachment).isIllegal())
        assertEquals("章程文件大小超出限制", toast())
        attachment.attributeLength = 1
        assertTrue(listOf(text, attachment).isIllegal())
    }

    @Test
    fun searchViewReportsTrimmedSearchesAndCancel() {
        // The hint is set through the custom org_search_hint attribute.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.org_search_hint, "搜索成员").build()
        // The view is created with the app theme wrapped around the application context.
        val view = OrgSearchView(ContextThemeWrapper(app, com.braberel.R.style.AppTheme), attrs)
        val events = mutableListOf<String>()
        view.inSearchListener = object : InSearchListener {
            override fun onSearch(keyword: String) {
                events += keyword
            }

            override fun cancelSearch() {
                events += "cancel"
            }
        }
        val edit = view.findViewById<EditText>(R.id.edit_search)
        assertEquals("搜索成员", edit.hint.toString())
        // A blank search reports nothing, a padded one reports its trimmed text, and cancel
        // reports its own event, so exactly two events are recorded.
        edit.search("  ")
        edit.search(" 王五 ")
        view.findViewById<View>(R.id.tx_cancel).performClick()
        assertEquals(listOf("王五", "cancel"), events)
    }
}
