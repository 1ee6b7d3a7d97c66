/*
 * Holds the toolbar's list of lines and the selected line as LiveData, seeds two fixed entries at
 * creation and selects the first.
 */
package com.norlerel.digits.digits3x.ui.dialer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.logging.AppLog

class ToolbarViewModel : ViewModel() {

    var lines = MutableLiveData<List<LinesEntity>>()
    var line = MutableLiveData<LinesEntity>()

    init {
        AppLog.d(TAG, "init()")
        val l1 = LinesEntity("1234"); l1.lineName = "John doe"
        val l2 = LinesEntity("6543"); l2.lineName = "Jane Roe"
        val list = listOf(l1, l2)

        // postValue delivers on the main thread later, so observers see these values only after
        // the next main-loop pass.
        lines.postValue(list)
        line.postValue(list[0])

    }

    companion object{

        private const val TAG:String="ToolbarViewModel"

    }

}
