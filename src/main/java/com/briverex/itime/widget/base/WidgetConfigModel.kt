/*
 * Holds the state of the config screen as LiveData: the chosen style, the summary text for the
 * selected moments and the label. The Widget being edited is kept privately. Call setWidget first,
 * because the moment methods read and write through it.
 */
package com.briverex.itime.widget.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget

/**
 * 小组件配置页的状态：当前样式、已选事件的摘要和标签。
 */
class WidgetConfigModel : ViewModel() {

    /**
     * Null until setWidget is called. While it is null, selectedMoments returns an empty list and
     * updateMoments does nothing.
     */
    private var widget: Widget? = null

    private val _config = MutableLiveData<WidgetLayoutStyleConfig>()
    val config: LiveData<WidgetLayoutStyleConfig> = _config

    /**
     * Starts as an empty string, so observers get a value before any moment is chosen.
     */
    private val _selectedMomentStr = MutableLiveData("")
    val selectedMomentStr: LiveData<String> = _selectedMomentStr

    private val _label = MutableLiveData<Label>()
    val label: LiveData<Label> = _label

    /** 选中标签的 id，写回小组件 */
    val labelId: LiveData<Long> = _label.map { it.id }

    fun setWidget(widget: Widget) {
        this.widget = widget
    }

    fun updateConfig(config: WidgetLayoutStyleConfig) {
        _config.value = config
    }

    fun updateSelectedMomentStr(momentStr: String) {
        _selectedMomentStr.value = momentStr
    }

    fun updateLabel(label: Label) {
        // labelId is mapped from this value, so it has no value until the first call here.
        _label.value = label
    }

    /** 小组件当前的事件 */
    fun selectedMoments(): MutableList<Moment> = widget?.moments?.toMutableList() ?: mutableListOf()

    /** 替换小组件的事件；摘要由配置页监听事件属性变化后更新 */
    fun updateMoments(moments: List<Moment>) {
        // Writes straight into the held widget. Nothing here posts a new summary string.
        widget?.setNewMoments(moments)
    }
}
