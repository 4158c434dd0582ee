/*
 * Lists selectable fonts, each row drawn in its own typeface with a corner label that shows the
 * font's state. Each FontWrapper loads its typeface once when it is created. convert compares that
 * typeface with FontManager's current typeface, then checks free status, the ad-free purchase and
 * a per-font unlock flag in default shared preferences. Rows are inflated from ItemFontBinding
 * rather than from a layout id.
 */
package com.briverex.itime.ui.adapter

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briverex.itime.R
import com.briverex.itime.databinding.ItemFontBinding
import com.briverex.itime.util.FontManager
import app.constants.AppConstants
import purchase.PurchaseManager

class FontAdapter : BaseQuickAdapter<FontAdapter.FontWrapper, FontAdapter.DefaultViewHolder>(0) {
    /**
     * Created lazily on first use in convert, so context is only read while rows are being bound.
     */
    val preferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    override fun convert(holder: DefaultViewHolder, fontWrapper: FontWrapper) {
        val binding = holder.binding as ItemFontBinding
        binding.tvFont.typeface = fontWrapper.typeface
        // Premium fonts carry a label until they are unlocked or the user has purchased
        when {
            // Checked first, so the font in use shows the current label even when it is also
            // premium.
            fontWrapper.typeface == FontManager.instance.currentTypeface -> {
                binding.tvFont.setLabelEnable(true)
                binding.tvFont.setLabelText(context.getString(R.string.current))
                binding.tvFont.setLabelBackgroundColor(AppConstants.DEFAULT_COLOR)
            }
            fontWrapper.isFree || PurchaseManager.getInstance().isAdFree() -> {
                binding.tvFont.setLabelEnable(false)
            }
            // A font unlocked on its own is stored as a true boolean under its name; a missing key
            // counts as locked.
            preferences.getBoolean(fontWrapper.name, false) -> {
                binding.tvFont.setLabelEnable(false)
            }
            else -> {
                binding.tvFont.setLabelEnable(true)
                binding.tvFont.setLabelText("高级版")
                binding.tvFont.setLabelBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.premium_gold
                    )
                )
            }
        }
        // Attaches the adapter's click listeners to this holder each time a row is bound.
        super.bindViewClickListener(holder, 0)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DefaultViewHolder {
        val binding = ItemFontBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return DefaultViewHolder(binding)
    }

    inner class DefaultViewHolder(val binding: ViewBinding) : BaseViewHolder(binding.root)

    open class FontWrapper(
        val name: String,
        val id: Int,
        val isFree: Boolean
    ) {
        val typeface = FontManager.instance.loadTypeface(name)
    }
}
