package com.briverex.itime.activity

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.ui.dialog.PickMomentDialog

/**
 * State of the label edit screen. A null label means a new one is created on save. The title and
 * the moment selection are kept here until LabelEditUI saves them into the label.
 */
class LabelEditViewModel(private val context: Context, label: Label?) : ViewModel() {

    private val label = MutableLiveData(label)

    private val title = mutableStateOf(label?.name ?: "")

    // A copy of the relation, so that clearing label.moments on save leaves this list intact.
    private val moments = MutableLiveData<List<Moment>>(label?.moments?.toList() ?: emptyList())

    fun label(): LiveData<Label?> = label

    fun titleState(): MutableState<String> = title

    fun moments(): LiveData<List<Moment>> = moments

    /**
     * Opens the moment picker with the current selection checked; confirming replaces it.
     */
    fun selectMoments() {
        PickMomentDialog(
            context,
            moments.value!!.toMutableList(),
            listener = object : PickMomentDialog.MomentPickListener {
                override fun onMomentPicked(moments: List<Moment>) {
                    this@LabelEditViewModel.moments.value = moments.toList()
                }
            }
        ).show()
    }
}
