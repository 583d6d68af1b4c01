package com.belvabex.neighbours.main.party

import android.support.v4.app.Fragment

/**
 * The list of party activities, hosted by PartyActivity. Its content is no part of this program.
 */
class PartyActivityFragment : Fragment() {
    companion object {
        fun newInstance() = PartyActivityFragment()
    }
}
