/*
 * A RecyclerView adapter base holding one item list. addItems replaces the whole list rather than
 * appending, and clearItems empties it. Both then call notifyDataSetChanged.
 */
package com.calvarix.dflowslope.android.module.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The getter is renamed so that it does not clash on the JVM with the explicit getItemList
     * function.
     */
    @get:JvmName("itemList")
    protected var itemList: List<T> = emptyList()

    override fun getItemCount(): Int { return itemList.size }

    fun getItemList(): List<T> { return itemList }

    fun addItems(items: List<T>) {
        itemList = items
        notifyDataSetChanged()
    }

    fun clearItems() {
        itemList = emptyList()
        notifyDataSetChanged()
    }

}
