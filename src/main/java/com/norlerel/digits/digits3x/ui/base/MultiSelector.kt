/*
 * Tracks which items of type T are selected and reports each change as a pair of the item touched
 * (null for bulk changes) and the new selection count. listSize, grown by increaseListSize or
 * selectAll and replaced by resetListSize, decides when isAllSelected turns true.
 */
package com.norlerel.digits.digits3x.ui.base

import androidx.lifecycle.LiveData
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import kotlin.Pair

class MultiSelector<T> {
    val selectedItems: MutableList<T> = ArrayList()
    private val _selectionAction = SingleLiveEvent<Pair<T?, Int>>()
    val selectionAction: LiveData<Pair<T?, Int>> = _selectionAction
    var isInSelection: Boolean = false
    var isAllSelected = false

    var listSize: Int = 0

    /**
     * Only ever grows listSize, so a smaller value is ignored; use resetListSize to shrink it.
     */
    fun increaseListSize(listSize: Int) {
        if(listSize > this.listSize)
            this.listSize = listSize
    }

    fun resetListSize(size: Int){
        listSize = size
    }

    fun isSelected(id: T): Boolean = selectedItems.contains(id)

    fun select(id: T) {
        selectedItems.add(id)
        // With listSize 3, the third select makes the count 3 and sets isAllSelected; with
        // listSize 0 it never turns true here.
        if (listSize > 0 && selectedItems.size >= listSize)
            isAllSelected = true
        _selectionAction.setValue(Pair(id, selectedItems.size))
    }

    fun deselect(id: T) {
        if (isAllSelected)
            isAllSelected = false
        selectedItems.remove(id)
        _selectionAction.setValue(Pair(id, selectedItems.size))
    }

    fun toggle(id: T) {
        if (isSelected(id))
            deselect(id)
        else
            select(id)
    }

    fun selectAll(items: List<T>) {
        selectedItems.clear()
        isAllSelected = if (items.isEmpty()) false
        else {
            selectedItems.addAll(items)
            if (items.size > listSize)
                listSize = items.size
            true
        }
        // An empty list leaves the selection empty and emits (null, 0).
        _selectionAction.postValue(Pair(null, selectedItems.size))
    }

    fun postSelectedItems(selectedItemsCount: Int){
        _selectionAction.postValue(Pair(null, selectedItemsCount))
    }

    /**
     * Emits no selectionAction, unlike the other changes.
     */
    fun clearSelection() {
        if (isAllSelected)
            isAllSelected = false
        if (selectedItems.isNotEmpty())
            selectedItems.clear()
    }
}
