/*
 * Loads the saved label selection and resolves it into named Label objects. It reads a string set
 * of ids from default shared preferences. Id 0 and the negative built-in ids get names from string
 * resources, and other ids get their names through LabelRepository. updateSelectedLabels then
 * reduces the selection to one built-in label when any built-in id is present, writes the ids back
 * under the same key, and posts the list to selectedLabelData. The two methods share that key, so
 * each write replaces what getSelectedLabelData reads next.
 */
package com.briverex.itime.bean.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import com.briverex.itime.R
import com.briverex.itime.bean.Label
import com.briverex.itime.db.DBBox
import repository.LabelRepository
import com.briverex.itime.ui.label.LabelSettingsAdapter
import io.objectbox.android.ObjectBoxLiveData

class LabelModel(val context: Context) : ViewModel() {

    /**
     * Set through postValue, so updateSelectedLabels may run off the main thread.
     */
    val selectedLabelData = MutableLiveData<List<Label>>()

    /**
     * Created on first access, with no query conditions, so it covers every stored Label.
     */
    val labelData: ObjectBoxLiveData<Label> by lazy {
        ObjectBoxLiveData(DBBox.labelBox.query().build())
    }

    fun getSelectedLabelData() {
        // The default set of "0" means no saved selection resolves to "all"; any entry that is not
        // a number makes toLong throw.
        PreferenceManager.getDefaultSharedPreferences(context)
            .getStringSet("ahVeD9ab", setOf("0"))!!
            .map { it.toLong() }
            .map { Label().apply { id = it } }
            .map {
                // 0 is "all", negative ids are the built-in type labels
                when (it.id) {
                    -1L -> it.name = context.getString(R.string.countdown)
                    -2L -> it.name = context.getString(R.string.counting)
                    -3L -> it.name = context.getString(R.string.birthday)
                    -4L -> it.name = context.getString(R.string.memorial_day)
                    -5L -> it.name = context.getString(R.string.time_progress)
                    -6L -> it.name = context.getString(R.string.time_usage)
                    0L -> it.name = context.getString(R.string.all)
                    else -> {
                        // If the repository returns null, the name stays empty and the filter
                        // below drops that label.
                        LabelRepository.getById(it.id)?.apply {
                            it.name = this.name
                        }
                    }
                }
                it

            }.filter { !it.name.isNullOrEmpty() }
            .also {
                updateSelectedLabels(it)
            }
    }

    fun updateSelectedLabels(selectedLabels: List<Label>) {
        val labels = selectedLabels.toMutableList()
        // A built-in id wins over everything else, checked in this order: 0, -2, -1, -4, -6, -5,
        // -3. For example, {7, -3, -1} becomes just the countdown label, and label 7 is dropped.
        if (selectedLabels.any { it.id == 0L }) {
            labels.clear()
            labels.add(LabelSettingsAdapter.all())
        } else if (selectedLabels.any { it.id == -2L }) {
            labels.clear()
            labels.add(LabelSettingsAdapter.counting())
        } else if (selectedLabels.any { it.id == -1L }) {
            labels.clear()
            labels.add(LabelSettingsAdapter.countdown())
        } else if (selectedLabels.any { it.id == -4L }) {
            labels.clear()
            labels.add(LabelSettingsAdapter.memorialDay())
        } else if (selectedLabels.any { it.id == -6L }) {
            labels.clear()
            labels.add(LabelSettingsAdapter.timeUsage())
        } else if (selectedLabels.any { it.id == -5L }) {
            labels.clear()
            labels.add(LabelSettingsAdapter.timeProgress())
        } else if (selectedLabels.any { it.id == -3L }) {
            labels.clear()
            labels.add(LabelSettingsAdapter.birthday())
        }
        // This tests the input, not labels, so an empty resolved selection is saved and posted as
        // "all".
        if (selectedLabels.isEmpty()) {
            labels.add(LabelSettingsAdapter.all())
        }
        // Only ids are stored; names are looked up again on the next getSelectedLabelData.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putStringSet("ahVeD9ab", labels.map { it.id.toString() }.toSet())
            .apply()
        selectedLabelData.postValue(labels)
    }
}
