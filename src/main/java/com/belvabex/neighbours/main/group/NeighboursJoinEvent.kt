/*
 * Carries a list position together with a status string, both mutable.
 */
package com.belvabex.neighbours.main.group

class NeighboursJoinEvent (var position: Int, var status: String)
