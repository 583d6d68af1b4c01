/*
 * Picks a document on the ScanFile screen and checks that its display name is shown. The test
 * grants storage reading, lets the button start a chooser for a result, and then hands back a
 * documents-provider URI as that result. Before that it registers a stream and a one-row cursor
 * for the URI on the shadow content resolver, and the shown name comes from that cursor.
 */
package com.belvabex.organization

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor

@RunWith(RobolectricTestRunner::class)
class ScanFileTest {
    @Test
    fun picksADocumentAndShowsItsName() {
        // The server is set up as in the other tests; its return value is not used here.
        AppHost.server()
        // Granted up front so the choose button goes straight to the chooser.
        shadowOf(OrgTesting.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = AppHost.launch(AppHost.routeIntent("/uama_organization/ScanFile"))
        activity.findViewById<View>(R.id.choose_file).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)

        // the document the picker hands back, as a documents provider serves it
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/7")
        shadowOf(activity.contentResolver).registerInputStream(uri, "纪要".byteInputStream())
        // Every column lookup answers index 0 with the same file name, so any column the screen
        // asks for yields the name.
        shadowOf(activity.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String) = 0
            override fun getString(columnIndex: Int) = "会议纪要.pdf"
            override fun close() {}
        })
        // The result is delivered for the chooser's own intent, matching the request the screen
        // made.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("会议纪要.pdf", activity.findViewById<TextView>(R.id.tx_choose).text.toString())
    }
}
