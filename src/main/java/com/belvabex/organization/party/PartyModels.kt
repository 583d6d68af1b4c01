/*
 * A party choice (a duty or a member type) and the event that hands a choice back to the
 * party-member form: type 1 duty, 2 member type, 3 organisation.
 */
package com.belvabex.organization.party

import java.io.Serializable

data class PartyString(val id: String = "", val name: String = "") : Serializable

data class PartyMemberInfoEvent(val type: Int, val index: Int, val item: String, val id: String)
