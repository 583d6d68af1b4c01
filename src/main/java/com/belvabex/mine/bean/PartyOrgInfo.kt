package com.belvabex.mine.bean

import java.io.Serializable

/**
 * The user's party organisation and membership, handed between the party screens as an extra.
 */
class PartyOrgInfo(
        var partyOrgId: String = "",
        var partyOrgName: String = "",
        var userName: String = "",
        var sex: String = "",
        var partyTime: String = "",
        var partyDutyStr: String = "",
        var memberTypeStr: String = ""
) : Serializable
