package com.briverex.itime.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import repository.LabelRepository

/**
 * 编辑标签（LabelEditUI）：extra "id" 为要编辑的标签，没有时新建
 */
class LabelEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getLongExtra("id", 0L)
        val label = if (id > 0) LabelRepository.getById(id) else null
        val vm = LabelEditViewModel(this, label)
        setContent {
            LabelEditUI(vm) {
                // the delete button shows only for a stored label
                LabelRepository.delete(label!!)
                finish()
            }
        }
    }
}
