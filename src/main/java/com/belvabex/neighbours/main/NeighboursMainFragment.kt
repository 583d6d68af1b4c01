package com.belvabex.neighbours.main

import android.support.v4.app.Fragment

/**
 * The neighbours tab's main page, hosted by NeighboursActivity. Its content is no part of this program.
 */
class NeighboursMainFragment : Fragment()
