/*
 * Pins PartyDuesUtils.getStatus with "2026-12" as the current month. Order statuses 2, 3 and 4 map
 * to 1 and 0 maps to 0. Order status 1 depends on the selected month: 2 for any earlier month, 3
 * for the current one (or 2 when over is true) and 4 for a later one. Also pins the "2026年12月"
 * date text and the bare month number.
 */
package com.belvabex.mine.party

import com.belvabex.mine.party.service.PartyDuesUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class PartyDuesUtilsTest {
    private fun status(select: String, orderStatus: Int = 1, over: Boolean = false) =
            PartyDuesUtils.getStatus("2026-12", select, orderStatus, over)

    @Test
    fun orderStatusTwoToFourIsPaidAndOneIsDecidedByTheMonth() {
        assertEquals(listOf(1, 1, 1, 0), listOf(2, 3, 4, 0).map { status("2026-11", it) })
        assertEquals(2, status("2026-11"))
        assertEquals(2, status("2025-12"))
        assertEquals(3, status("2026-12"))
        assertEquals(2, status("2026-12", over = true))
        assertEquals(4, status("2027-01"))
        assertEquals("2026年12月", PartyDuesUtils.getDateStr("2026-12"))
        assertEquals("12", PartyDuesUtils.getMonth("2026-12"))
    }
}
