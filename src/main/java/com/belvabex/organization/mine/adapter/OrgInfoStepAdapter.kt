/*
 * Shows a list of OrgTypeOtherInfo entries as rows whose layout depends on each entry's input
 * type: text, image, file or list. getItemViewType turns the enum into a number from 1 to 4,
 * onCreateViewHolder inflates the layout for that number, and onBindViewHolder casts the holder
 * back and fills it. Choosing a file, image or list value is handed to the three callback
 * interfaces given to the constructor, so that work happens outside the adapter.
 */
package com.belvabex.organization.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgInputTypeEnum
import com.belvabex.organization.mine.di.OrgTypeOtherInfo

class OrgInfoStepAdapter(private val orgTypeOtherInfoList: List<OrgTypeOtherInfo>,
                         private val chooseFileInter: ChooseFileInter,
                         private val chooseImageInter: ChooseImageInter,
                         private val chooseListInter: ChooseListInter)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.org_step_two_text_item, parent, false)
                TextHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.org_step_two_image_item, parent, false)
                ImageHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.org_step_two_file_item, parent, false)
                FileHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.org_step_two_list_item, parent, false)
                ListHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.org_step_two_text_item, parent, false)
                TextHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return orgTypeOtherInfoList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Marks the holder as not recyclable, so RecyclerView keeps each row's views for its own
        // position instead of rebinding them to another entry of the same type.
        holder.setIsRecyclable(false)
        // These numbers must match those from getItemViewType, because each cast below relies on
        // the holder created for the same number.
        when (holder.itemViewType) {
            1-> {
                val textHolder = holder as TextHolder
                textHolder.bind(orgTypeOtherInfoList[position])
            }
            2 -> {
                val imageHolder = holder as ImageHolder
                imageHolder.bind(orgTypeOtherInfoList[position])
                imageHolder.setItemClick(chooseImageInter, position)
            }
            3 -> {
                val fileHolder = holder as FileHolder
                fileHolder.bind(orgTypeOtherInfoList[position])
                // The file row reports only its position, so the receiver must look up which entry
                // to update.
                fileHolder.tx_file_choose.setOnClickListener {
                    chooseFileInter.readFile(position)
                }
            }
            4 -> {
                val listHolder = holder as ListHolder
                listHolder.bind(orgTypeOtherInfoList[position])
                // The list row passes the entry itself, unlike the file and image rows, which pass
                // a position.
                listHolder.tx_file_choose.setOnClickListener {
                    chooseListInter.chooseList(orgTypeOtherInfoList[position])
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when covers every enum value, so each entry maps to exactly one number from 1 to 4;
        // for example, an Image entry gets 2 and is shown with the image layout.
        return when (orgTypeOtherInfoList[position].orgInputTypeEnum) {
            OrgInputTypeEnum.Text -> 1
            OrgInputTypeEnum.Image -> 2
            OrgInputTypeEnum.File -> 3
            OrgInputTypeEnum.List -> 4
        }
    }
}
