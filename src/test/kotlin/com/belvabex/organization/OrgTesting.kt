/*
 * Helpers shared by the organisation tests. They launch an activity with extras, reach a list row
 * once it is bound, type a search, confirm the newest dialog, read the next started intent, and
 * find org or member records in the stub server's JSON state. row() and next() wait or poll, so
 * callers can use them right after an asynchronous load.
 */
package com.belvabex.organization

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.braberel.testing.AppHost
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the organisation tests. */
object OrgTesting {
    /**
     * Robolectric's application for the running test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every extra goes in through the Serializable overload of putExtra, so strings, booleans,
     * lists and data objects are all passed the same way.
     */
    fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, java.io.Serializable>): T {
        val intent = Intent(app, cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        @Suppress("UNCHECKED_CAST")
        return AppHost.launch(intent) as T
    }

    /** The row at the position (scrolled to), once the list holds more than that many rows. */
    fun RecyclerView.row(position: Int): View {
        AppHost.idleUntil {
            // A row counts only when the adapter has more than position items and a holder is
            // bound for it; otherwise the list scrolls there and the wait repeats. For example,
            // row(13) on 14 items scrolls until holder 13 is laid out.
            val shown = (adapter?.itemCount ?: 0) > position && findViewHolderForAdapterPosition(position) != null
            if (!shown) scrollToPosition(position)
            shown
        }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Fires the search editor action, as the keyboard's search key would; what happens with blank
     * text is left to the editor's listener.
     */
    fun EditText.search(text: String) {
        setText(text)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Throws if the newest dialog is not an AppCompat AlertDialog.
     */
    fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Checks the activity first, then the application, and pops the intent it finds; returns null
     * when neither started anything.
     */
    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    /**
     * Throws NoSuchElementException when no member matches; userId defaults to u1001.
     */
    fun member(state: JsonObject, orgId: String, userId: String = "u1001"): JsonObject =
            state.getAsJsonArray("orgMembers").map { it.asJsonObject }
                    .first { it["orgId"].asString == orgId && it["userId"].asString == userId }

    /**
     * Throws NoSuchElementException when no organisation has that id.
     */
    fun org(state: JsonObject, orgId: String): JsonObject =
            state.getAsJsonArray("orgs").map { it.asJsonObject }.first { it["id"].asString == orgId }
}
