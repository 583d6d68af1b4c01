/*
 * Hosts the web-based discover fragment in MainActivity and checks the URL it loads, that the stub
 * really serves that page, and how it answers JavaScript bridge calls by name. Each web.send names
 * a handler. Handlers given a callback id answer by evaluating script that contains that id, which
 * is why the waits look for the id in the last evaluated script. Steps build on earlier state: the
 * token is "t1" at launch and is cleared before the token-invalid call.
 */
package com.braberel.home

import android.content.Intent
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.discover.DiscoverStyle3Fragment
import com.belvabex.home.MainActivity
import com.belvabex.weight.uama_webview.BridgeWebView
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DiscoverStyle3FragmentTest {

    @Test
    fun webDiscoverLoadsTheSignedH5PageAndAnswersItsBridgeCalls() {
        AppHost.server()
        PreferenceUtils.putToken("t1")
        val activity = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, DiscoverStyle3Fragment()).commitNow()
        val web = activity.findViewById<BridgeWebView>(R.id.focus_content)
        val url = shadowOf(web).lastLoadedUrl
        // The signed URL leads with the token and ends with empty sub-community parameters.
        assertTrue(url, url.startsWith("http://127.0.0.1:18090/files/h5/discover/index.html?token=t1&"))
        assertTrue(url, url.endsWith("&subCode=&subCommunityId="))
        // Fetches the page from the stub over HTTP, so the URL must be served and not only well
        // formed.
        assertTrue(URL(url).readText().contains("<title>发现</title>"))

        web.send("_app_get_header", "", "cb0")
        AppHost.idleUntil { shadowOf(web).lastEvaluatedJavascript?.contains("cb0") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("token=t1&"))

        web.send("_app_navHeight", "", "cb1")
        AppHost.idleUntil { shadowOf(web).lastEvaluatedJavascript?.contains("cb1") == true }
        // The nav height handler answers with "25" inside the callback script.
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("\"25\""))

        web.send("_app_h5_detail", "{\"url\":\"http://127.0.0.1:18090/h5/vote.html\"}", null)
        val page = assertOpened("/uama_main/CommonWebViewActivity")!!
        assertEquals("http://127.0.0.1:18090/h5/vote.html", page.getStringExtra("url"))
        web.send("_app_topic_detail", "{\"subCode\":7,\"topicId\":\"t9\",\"topicTitle\":\"养宠\"}", null)
        assertOpened("/uama_neighbour/TopicListActivity")

        // Closing goes back to MainActivity with needCheckNotice set and shows a success toast.
        web.send("_app_close", "", null)
        val main = assertOpened("/uama_main/MainActivity")!!
        assertEquals(true, main.getBooleanExtra("needCheckNotice", false))
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())

        PreferenceUtils.putToken("")
        web.send("_app_token_invalid", "", null)
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        // a page from elsewhere gets no sign-in header
        web.loadUrl("https://example.com/")
        web.send("_app_get_header", "", "cb9")
        // idleUntil { true } drains pending work once; afterwards cb9 must be absent, because the
        // foreign page's header request gets no answer.
        AppHost.idleUntil { true }
        assertFalse(shadowOf(web).lastEvaluatedJavascript.contains("cb9"))
    }
}
