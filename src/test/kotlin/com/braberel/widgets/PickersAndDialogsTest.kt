/*
 * Exercises two shared widgets on a bare AppCompatActivity: DateTimePicker, whose hour wheel swaps
 * lists when the date wheel moves, and the Dialogx builder. NumberPicker.setValue does not call
 * the value-changed listener, so the wheels are turned through its internal setter with notify on.
 * The picker's own listener then reports each chosen date and hour label.
 */
package com.braberel.widgets

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.belvabex.common.view.DateTimePicker
import com.braberel.R
import com.ray.common.dialogs.Dialogx
import com.ray.common.dialogs.DialogxOnClickListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@RunWith(RobolectricTestRunner::class)
class PickersAndDialogsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Turns the wheel as a finger would: the value changes and its listener hears of it. */
    private fun turn(wheel: NumberPicker, value: Int) = ReflectionHelpers.callInstanceMethod<Any>(wheel,
            "setValueInternal", from(Int::class.javaPrimitiveType, value), from(Boolean::class.javaPrimitiveType, true))

    @Test
    fun dateTimePickerOffersTodaysHoursFirstAndReportsTheChosenLabels() {
        // The lists are date labels, hours for the first date and hours for later dates; on the
        // first date the hour wheel shows the first hour list.
        val picker = DateTimePicker(activity, listOf("今天", "明天"), listOf("18:00", "19:00"), listOf("09:00", "10:00", "11:00"))
        val chosen = mutableListOf<String>()
        picker.setOnDateTimeChangedListener { _, date, hour -> chosen.add("$date $hour") }
        val dates = picker.findViewById<NumberPicker>(R.id.np_date)
        val hours = picker.findViewById<NumberPicker>(R.id.np_hour)
        assertArrayEquals(arrayOf("18:00", "19:00"), hours.displayedValues)

        // Moving to the second date swaps in the three-item list (maxValue 2) and reports that
        // list's first hour.
        turn(dates, 1)
        assertEquals(2, hours.maxValue)
        turn(hours, 2)
        // Back on the first date, hour index 2 does not exist in the two-item list, so the wheel
        // is clamped to index 1 and reports its last hour. Reports come in the order of the turns:
        // date, hour, date.
        turn(dates, 0)
        assertEquals(listOf("明天 09:00", "明天 11:00", "今天 19:00"), chosen)
    }

    @Test
    fun dialogxShowsItsTextsAndHandsButtonClicksToItsListeners() {
        val clicked = mutableListOf<String>()
        // Only the positive text is set; the negative button shows a default label, checked below.
        // The negative listener dismisses the dialog itself.
        val dialog = Dialogx.Builder(activity)
                .withTitle("提示")
                .withMessage("确认解绑该银行卡？")
                .withPositiveText("解绑")
                .withNegativeListener(DialogxOnClickListener { _, d -> clicked.add("negative"); d.dismiss() })
                .withPositiveListener(DialogxOnClickListener { _, _ -> clicked.add("positive") })
                .show()
        val title = dialog.findViewById<TextView>(R.id.title)!!
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("提示", title.text.toString())
        assertEquals("确认解绑该银行卡？", dialog.findViewById<TextView>(R.id.message)!!.text.toString())
        assertEquals("取消", dialog.findViewById<TextView>(R.id.negativeTextView)!!.text.toString())

        // Both listeners fire in click order, and after the negative listener's dismiss the dialog
        // is no longer showing.
        dialog.findViewById<View>(R.id.positiveTextView)!!.performClick()
        dialog.findViewById<View>(R.id.negativeTextView)!!.performClick()
        assertEquals(listOf("positive", "negative"), clicked)
        assertFalse(dialog.isShowing)
    }
}
