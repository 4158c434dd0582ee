/*
 * Compose section of the widget configuration screen, driven by WidgetConfigModel's LiveData:
 * config decides which rows appear, and selectedMomentStr and label fill in their values. Picks go
 * back through updateMoments and updateLabel, and the new values return through the same observed
 * state. The label menu's open state lives only in this composition.
 */
package com.briverex.itime.widget.base

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.briverex.itime.R
import com.briverex.itime.bean.Moment
import com.briverex.itime.ui.dialog.PickMomentDialog
import com.briverex.itime.util.LabelUtils
import repository.LabelRepository

/**
 * 配置页中的事件和标签两行：点事件行打开事件选择框，点标签行展开标签列表。
 */
@Composable
fun MomentWidgetConfigUI(vm: WidgetConfigModel) {
    val config by vm.config.observeAsState()
    // Stays empty until a selection exists, and the row then shows the pick-moment prompt instead.
    val momentStr by vm.selectedMomentStr.observeAsState("")
    val label by vm.label.observeAsState()
    val context = LocalContext.current
    var labelMenuVisible by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxWidth()) {
        // A null config still shows the moment row, since only an explicit false hides it; the
        // label row below needs an explicit true.
        if (config?.momentSelect != false) {
            ConfigRow(
                title = stringResource(R.string.widget_moments),
                value = momentStr.ifEmpty { stringResource(R.string.widget_pick_moment) }
            ) {
                // The dialog gets the current selection and config's momentType, which is null
                // while config hasn't loaded.
                PickMomentDialog(
                    context,
                    vm.selectedMoments(),
                    listener = object : PickMomentDialog.MomentPickListener {
                        override fun onMomentPicked(moments: List<Moment>) {
                            vm.updateMoments(moments)
                        }
                    },
                    momentType = config?.momentType
                ).show()
            }
        }
        if (config?.label == true) {
            Row {
                ConfigRow(
                    title = stringResource(R.string.widget_label),
                    value = label?.name ?: ""
                ) {
                    labelMenuVisible = true
                }
                // Placed in the same Row so the menu anchors to the label row; it lists the
                // default label first, then every stored label.
                DropdownMenu(expanded = labelMenuVisible, onDismissRequest = { labelMenuVisible = false }) {
                    (listOf(LabelUtils.defaultLabel()) + LabelRepository.getAll()).forEach { item ->
                        DropdownMenuItem(onClick = {
                            labelMenuVisible = false
                            vm.updateLabel(item)
                        }) {
                            Text(item.name)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ConfigRow(title: String, value: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the touch; SpaceBetween puts
    // the title at the start and the value at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(title, style = MaterialTheme.typography.body1)
        Text(value, style = MaterialTheme.typography.body2)
    }
}
