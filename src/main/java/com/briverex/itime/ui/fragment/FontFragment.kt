/*
 * Shows a vertical list of bundled typefaces and applies the one tapped, with paid entries gated
 * behind the ad-free purchase. When the view is created, it preloads fonts through FontManager,
 * builds a list of FontWrapper entries and hands that list to FontAdapter. A tap indexes back into
 * the same list. A usable choice becomes FontManager's current typeface, is saved to preferences
 * with a flag for its name, is reported as an analytics event, and causes a full adapter refresh.
 * runIfUnlocked reads those per-name flags; when a flag is missing, it shows a one-time dialog and
 * then starts UtilsTransActivity with the action wrapped in ActionCallback.
 */
package com.briverex.itime.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import billing.PurchaseManager
import com.umeng.analytics.MobclickAgent
import com.briverex.itime.R
import com.briverex.itime.databinding.FragmentFontsBinding
import com.briverex.itime.ui.adapter.FontAdapter
import com.briverex.itime.ui.adapter.FontAdapter.FontWrapper
import com.briverex.itime.ui.dialog.PremiumDialog
import com.briverex.itime.ui.dialog.PremiumTipDialog
import com.briverex.itime.util.FontManager
import com.briverex.itime.util.ad.UtilsTransActivity

class FontFragment: BaseFragment() {

    private lateinit var binding: FragmentFontsBinding
    private var lastClickTime: Long = 0
    val adapter: FontAdapter = FontAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFontsBinding.inflate(inflater)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FontManager.instance
                .preloadFonts()
        val data = mutableListOf<FontWrapper>()
        data.add(FontWrapper("-1", 0, true))
        data.add(FontWrapper("fonts/futura_book.ttf", 1, true))
        data.add(FontWrapper("fonts/zcool_kuaile.ttf", 2, true))
        data.add(FontWrapper("fonts/shadows_into_light.ttf", 3, true))
        data.add(FontWrapper("fonts/shadows_into_light_two.ttf", 4, true))
        data.add(FontWrapper("fonts/nixie_one.ttf", 5, true))
        data.add(FontWrapper("fonts/orbitron.ttf", 6, true))
        data.add(FontWrapper("fonts/digital_7_mono.ttf", 7, false))
        data.add(FontWrapper("fonts/fried_churros.ttf", 8, false))
        data.add(FontWrapper("fonts/major_mono_display.ttf", 8, false))
        data.add(FontWrapper("fonts/faster_one.ttf", 9, false))
        data.add(FontWrapper("fonts/permanent_marker.ttf", 10, false))
        data.add(FontWrapper("fonts/zilla_slab_highlight.ttf", 11, false))
        data.add(FontWrapper("fonts/vibes.ttf", 12, false))
        data.add(FontWrapper("fonts/balsamiq_sans.ttf", 13, false))
        data.add(FontWrapper("fonts/ribeye_marrow.ttf", 14, false))
        data.add(FontWrapper("fonts/vast_shadow.ttf", 15, false))
        data.add(FontWrapper("fonts/monoton.ttf", 17, false))
        data.add(FontWrapper("fonts/monofett.ttf", 18, false))
        data.add(FontWrapper("fonts/oldenburg.ttf", 19, false))
        data.add(FontWrapper("fonts/timeburner_bold.ttf", 20, false))

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        adapter.addData(data)
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = data[position]
            // Free entries apply at once, and so does any entry once the ad-free purchase is
            // owned. Other entries only show the upgrade tip and change nothing.
            if (item.isFree || PurchaseManager.getInstance().isAdFree()) {
                FontManager.instance
                        .currentTypeface = item.typeface

                saveTypeface(item.name)
            } else {
                PremiumTipDialog(
                    requireContext(),
                    R.string.upgrade_font
                ).show()
            }
        }

    }

    /**
     * Records the choice under a fixed key and also sets a boolean keyed by the typeface name
     * itself. runIfUnlocked treats that boolean as meaning the typeface is already unlocked.
     */
    private fun saveTypeface(name: String) {
        val edit = preferences.edit()
        edit.putString("Ab0kiphi", name)
        edit.putBoolean(name, true)
        edit.apply()
        val params = mutableMapOf<String, String>()
        params["typeface"] = name
        // Sends the chosen name as the typeface parameter of an analytics event.
        MobclickAgent.onEvent(requireContext(), "CHANGE_NUMERALS_TYPEFACE", params)
        // Rebinds every row, not just the tapped one, after the change.
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs action at once for a name already flagged in preferences. Otherwise, the first time, it
     * shows PremiumDialog; the positive button clears the one-shot flag and retries. Because the
     * flag is now false, the retry falls through to starting UtilsTransActivity with
     * ActionCallback, so the action runs only after that screen reports the ad dismissed.
     */
    private fun runIfUnlocked(typefaceName: String, action: () -> Unit) {
        if (preferences.getBoolean(typefaceName, false)) {
            action()
        } else if (preferences.getBoolean("Tiev5eem6doo", true)) {
            val dlg = PremiumDialog(requireContext())
            dlg.setPositiveButton(getString(R.string.ignore_and_continue)) {
                        dlg.dismiss()
                        preferences.edit().putBoolean("Tiev5eem6doo", false).apply()
                        runIfUnlocked(typefaceName, action)
                    }.show()
        } else {
            UtilsTransActivity.start(
                    requireActivity(),
                    null,
                    ActionCallback(action)
            )
        }
    }
}
