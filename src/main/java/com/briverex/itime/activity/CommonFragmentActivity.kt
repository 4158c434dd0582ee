package com.briverex.itime.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.briverex.itime.R
import com.briverex.itime.ui.fragment.AboutFragment
import com.briverex.itime.ui.fragment.FontFragment
import com.briverex.itime.ui.fragment.PreferencesFragment
import com.briverex.itime.ui.fragment.SettingsFragment

/**
 * 通用 Fragment 容器页面，按 type 显示：1 设置，2 关于，3 偏好设置，4 数字字体
 */
class CommonFragmentActivity : BaseActivity() {

    companion object {
        private const val TYPE_KEY = "type"

        fun start(context: Context, type: Int) {
            val intent = Intent(context, CommonFragmentActivity::class.java)
            intent.putExtra(TYPE_KEY, type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra(TYPE_KEY, 1)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        toolbar.title = getString(
            when (type) {
                2 -> R.string.about
                3 -> R.string.preferences
                4 -> R.string.numerals_typeface
                else -> R.string.settings
            }
        )
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { finish() }
        root.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val container = FrameLayout(this)
        container.id = R.id.fragment_container
        root.addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        if (savedInstanceState == null) {
            val fragment: Fragment = when (type) {
                2 -> AboutFragment()
                3 -> PreferencesFragment()
                4 -> FontFragment()
                else -> SettingsFragment.newInstance()
            }
            replaceFragment(fragment, R.id.fragment_container)
        }
    }
}
