package com.belvabex.organization.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

/** A sticky group header of the city and house lists (layout org_house_head). */
class OrgHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
