/*
 * Lets the user pick a widget layout style and hands the choice back to the caller as an activity
 * result. onCreate reads the widget size from the launching intent, picks that size's style list
 * and a grid or single-column layout, and binds them to a StylePreviewAdapter. Tapping a premium
 * style when the user is not ad-free opens PremiumActivity. Tapping any other style finishes with
 * the style serialized as JSON plus its list position, and the back button finishes with
 * RESULT_CANCELED.
 */
package com.briverex.itime.widget.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.databinding.ActivityWidgetStyleBinding
import com.briverex.itime.widget.banner.BannerWidgetConfigActivity
import com.briverex.itime.widget.medium.MediumWidgetConfigActivity
import com.briverex.itime.widget.mini.MiniWidgetConfigActivity
import com.briverex.itime.widget.small.SmallWidgetConfigActivity
import com.briverex.itime.widget.widget1x2.Widget1x2ConfigActivity
import com.briverex.itime.widget.widget2x1.Widget2x1ConfigActivity
import purchase.AdFreeState

class WidgetStyleActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWidgetStyleBinding

    /**
     * Each style list is built only on first access, so onCreate builds just the list for the
     * requested size; each entry is the config of one holder returned by the matching config
     * activity.
     */
    private val mSmallStyles by lazy {
        SmallWidgetConfigActivity.getHolders(this).map { it.getConfig() }
    }

    private val mMiniStyles by lazy {
        MiniWidgetConfigActivity.getHolders(this).map { it.getConfig() }
    }

    private val mMediumStyles by lazy {
        MediumWidgetConfigActivity.getHolders(this).map { it.getConfig() }
    }

    private val mBannerStyles by lazy {
        BannerWidgetConfigActivity.getHolders(this).map { it.getConfig() }
    }

    private val mStyles1x2 by lazy {
        Widget1x2ConfigActivity.getHolders(this).map { it.getConfig() }
    }

    private val mStyles2x1 by lazy {
        Widget2x1ConfigActivity.getHolders(this).map { it.getConfig() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWidgetStyleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra falls back to T2x2, but a string that names no WidgetType makes valueOf
        // throw IllegalArgumentException.
        val type =
            WidgetType.valueOf(intent.getStringExtra(EXTRA_TYPE) ?: WidgetType.T2x2.name)
        // T2x2, T1x1 and any unlisted type get a two-column grid, while T4x2, T4x1, T1x2 and T2x1
        // get one preview per row.
        val adapter: StylePreviewAdapter = when (type) {
            // 2x2
            WidgetType.T2x2 -> {
                binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
                StylePreviewAdapter(mSmallStyles)
            }
            // 1x1
            WidgetType.T1x1 -> {
                binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
                StylePreviewAdapter(mMiniStyles)
            }

            // 4x2
            WidgetType.T4x2 -> {
                binding.recyclerView.layoutManager = LinearLayoutManager(this)
                StylePreviewAdapter(mMediumStyles)
            }
            // 4x1
            WidgetType.T4x1 -> {
                binding.recyclerView.layoutManager = LinearLayoutManager(this)
                StylePreviewAdapter(mBannerStyles)
            }

            // 1x2
            WidgetType.T1x2 -> {
                binding.recyclerView.layoutManager = LinearLayoutManager(this)
                StylePreviewAdapter(mStyles1x2)
            }

            // 2x1
            WidgetType.T2x1 -> {
                binding.recyclerView.layoutManager = LinearLayoutManager(this)
                StylePreviewAdapter(mStyles2x1)
            }
            else -> {
                binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
                StylePreviewAdapter(mSmallStyles)
            }
        }
        binding.recyclerView.adapter = adapter

        adapter.setOnItemClickListener { clickedAdapter, view, position ->
            val item = clickedAdapter.data[position] as WidgetLayoutStyleConfig
            // No result is set and the activity stays open here, so after returning from
            // PremiumActivity the user can pick again.
            if (item.premiumRequired && !AdFreeState.getInstance().isAdFree()) {
                val intent = Intent(this, PremiumActivity::class.java)
                startActivity(intent)
                return@setOnItemClickListener
            }
            val intent = Intent()
            intent.putExtra(EXTRA_CONFIG, GsonUtil.getGson().toJson(item))
            // The caller gets the chosen style both as JSON under EXTRA_CONFIG and as its index in
            // the list under EXTRA_CONFIG_INDEX.
            intent.putExtra(EXTRA_CONFIG_INDEX, position)
            setResult(RESULT_OK, intent)
            finish()
        }
        binding.btnBack.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Intent extra keys shared with callers: EXTRA_TYPE is read from the launching intent, and the
     * other two are written to the result.
     */
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_CONFIG = "config"
        const val EXTRA_CONFIG_INDEX = "index"
    }
}
