/*
 * Renders the screen for creating or editing a label: a title field, a row showing how many
 * moments are linked, and save and optional delete buttons. Text edits write straight into the
 * view model's title state, while the moment list comes from view model LiveData. Saving copies
 * the title and the current moment list onto the stored or a new label, persists it through
 * LabelRepository and closes the host activity. Deleting is confirmed in a dialog and then handed
 * to the caller's onDeleteLabel callback.
 */
package com.briverex.itime.activity

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.blankj.utilcode.util.ToastUtils
import com.briverex.itime.R
import com.briverex.itime.bean.Label
import com.briverex.itime.composable.ThemedSurface
import com.briverex.itime.composable.bodyText
import com.briverex.itime.composable.coloredButton
import com.briverex.itime.composable.deleteButton
import com.briverex.itime.composable.linkField
import com.briverex.itime.composable.textField
import com.briverex.itime.composable.titleText
import com.briverex.itime.db.DBBox
import repository.LabelRepository

@Suppress("BooleanMethodIsAlwaysInverted")
@Composable
fun LabelEditUI(
    vm: LabelEditViewModel,
    onDeleteLabel: () -> Unit
) {
    // Wrapping the view model's state in remember keeps the same state object across
    // recompositions, so text typed into the field is written back to that state.
    var title by remember {
        vm.titleState()
    }

    // This flag is local to the composable, so the dialog starts hidden each time the composable
    // enters composition.
    var removeLabelDialogVisible by remember {
        mutableStateOf(false)
    }

    // Observing the LiveData recomposes the screen whenever the view model publishes a new moment
    // list, keeping the count in the link field current.
    val relatedMoments by vm.moments().observeAsState()

    val context = LocalContext.current

    ThemedSurface {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            textField(
                title = stringResource(id = R.string.title),
                value = title,
            ) { text -> title = text }

            linkField(
                title = stringResource(id = R.string.events),
                value = stringResource(
                    id = R.string.label_event_count,
                    relatedMoments!!.size
                ),
            ) {
                // The updated selection reaches this screen only through the observed moments
                // LiveData, not through a return value.
                vm.selectMoments()
            }

            // weight(1f) gives the row all remaining column height, and Bottom alignment pins the
            // buttons to its lower edge.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(bottom = 32.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                val state = vm.label().value
                // only labels that are already stored can be deleted
                if ((state?.id ?: -1L) > 0L) {
                    deleteButton(
                        label = stringResource(R.string.delete),
                        modifier = Modifier.weight(1f)
                    ) {
                        removeLabelDialogVisible = true
                    }
                }

                coloredButton(
                    text = stringResource(R.string.save),
                    modifier = Modifier.weight(1f),
                ) {

                    if (title.isEmpty()) {
                        ToastUtils.showShort(R.string.error_empty_title)
                        return@coloredButton
                    }
                    // When the view model holds no label, a fresh Label is filled in, so the same
                    // button both creates and updates.
                    val label = (vm.label().value ?: Label())
                    label.name = title
                    // The label is attached to the label box before its moments relation is
                    // changed.
                    DBBox.labelBox.attach(label)
                    // Clearing and then adding replaces the relation with exactly the moments the
                    // view model currently holds instead of merging them with the old links.
                    label.moments.clear()
                    label.moments.addAll(vm.moments().value!!)
                    LabelRepository.save(label)
                    // The screen closes only when the composable runs inside an Activity context;
                    // otherwise it stays open after saving.
                    if (context is Activity) {
                        context.finish()
                    }
                }
            }
        }

        // Confirming runs onDeleteLabel and then hides the dialog, while cancel and outside
        // dismissal only hide it. The dialog title shows the current title text, which may not be
        // saved yet.
        if (removeLabelDialogVisible) {
            AlertDialog(
                onDismissRequest = {
                    removeLabelDialogVisible = false
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onDeleteLabel()
                            removeLabelDialogVisible = false
                        }
                    ) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            removeLabelDialogVisible = false
                        },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colors.primary.copy(alpha = 0.5f)
                        )
                    ) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                },
                title = {
                    titleText(
                        text = stringResource(id = R.string.dialog_title_remove_tag, title)
                    )
                },
                text = {
                    bodyText(
                        text = stringResource(id = R.string.dialog_content_remove_tag)
                    )
                }
            )
        }
    }
}
