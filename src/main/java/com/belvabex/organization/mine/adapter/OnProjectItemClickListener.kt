package com.belvabex.organization.mine.adapter

import com.belvabex.common.entity.ProjectInfo

/** A community tapped in a community list. */
interface OnProjectItemClickListener {
    fun onItemClick(item: ProjectInfo)
}
