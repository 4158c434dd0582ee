/*
 * Builds the About screen as a list of items handed to AboutPageBuilder, then wires the agreement
 * and privacy links once the view exists. onCreateView creates each item with its click action or
 * intent and adds them to the builder in display order. The upgrade item fetches version data off
 * the main thread and compares the first result with this build's code. The license, agreement and
 * privacy links each open WebActivity with a URL and title passed as extras.
 */
package com.briverex.itime.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.briverex.itime.R
import com.briverex.itime.activity.WebActivity
import com.briverex.itime.api.result.enums.ClientType
import com.briverex.itime.api.service.AppVersionApi
import com.briverex.itime.ui.about.AboutPageBuilder
import com.briverex.itime.ui.about.AboutPageItem
import com.briverex.itime.ui.dialog.AppVersionDialog
import com.briverex.itime.util.ext.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class AboutFragment : BaseFragment() {


    /**
     * Resolved lazily through Koin, so the API is first looked up on the first upgrade check.
     */
    private val mAppVersionApi by inject<AppVersionApi>()

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View {
        // One tint shared by every item icon.
        val iconColor = ContextCompat.getColor(getFragmentContext(), R.color.icon)


        // A fixed version label with no click action.
        val version = AboutPageItem().apply {
            setTitle("V 7.8.10")
            setIcon(R.drawable.ic_information_outline)
            setIconTint(iconColor)
        }

        val versionCheck = AboutPageItem().apply {
            setTitle(getString(R.string.check_upgrade))
            setIcon(R.drawable.ic_refresh)
            setIconTint(iconColor)
            setOnClickListener {
                // Tied to the fragment's lifecycle: the block suspends while the fragment is below
                // the started state, so the dialog or toast is not shown while it is stopped.
                lifecycleScope.launchWhenStarted {
                    request({
                        // The network call runs on the IO dispatcher so the main thread is not
                        // blocked.
                        withContext(Dispatchers.IO) {
                            mAppVersionApi.checkUpgrade(
                                ClientType.ANDROID,
                                188
                            )
                        }

                    }, {
                        // Only the first element is compared, and a null or empty list shows
                        // neither dialog nor toast. For example, a returned code of 189 opens the
                        // update dialog, while 188 or lower shows the latest-version toast.
                        it.data?.apply {
                            if (isNotEmpty()) {
                                val appVersion = get(0)
                                // 188 is the version code of this build
                                if (appVersion.versionCode.toInt() > 188) {
                                    AppVersionDialog.showUpdateDialog(requireContext(), appVersion)
                                } else {
                                    ToastUtils.showLong(getString(R.string.latest_version))
                                }
                            }
                        }
                    })
                }
            }
        }

        val feedback = AboutPageItem().apply {
            setTitle(getString(R.string.send_email_to_us))
            setIcon(R.drawable.ic_email_outline)
            setIconTint(iconColor)
        }

        val license = AboutPageItem().apply {
            setTitle(getString(R.string.open_source_license))
            setIcon(R.drawable.ic_github_circle)
            setIconTint(iconColor)
            setOnClickListener {
                startActivity(Intent(context, WebActivity::class.java).apply {
                    putExtra(WebActivity.urlKey(), getString(R.string.url_license))
                    putExtra(WebActivity.titleKey(), getString(R.string.open_source_license))
                })
            }
        }

        // The feedback item gets this intent instead of a click listener, with the recipient
        // pre-filled.
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            type = "message/example"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example")) // 接收人
        }
        feedback.setIntent(emailIntent)

        // Items appear in the order they are added here, not the order they were created.
        return AboutPageBuilder(context).run {
            setDarkModeEnabled(false)
            setImage(R.drawable.ic_launcher_shadow)
            addItem(version)
            addItem(feedback)
            addItem(license)
            addItem(versionCheck)
            create()
        }
    }

    /**
     * The views are looked up here because the layout returned by onCreateView exists only after
     * that call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both links open WebActivity like the license item, differing only in URL and title.
        findViewById(R.id.txt_user_policy).setOnClickListener {
            startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra(WebActivity.urlKey(), getString(R.string.url_agreement))
                putExtra(WebActivity.titleKey(), getString(R.string.user_policy))
            })
        }
        findViewById(R.id.txt_privacy).setOnClickListener {
            startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra(WebActivity.urlKey(), getString(R.string.url_privacy))
                putExtra(WebActivity.titleKey(), getString(R.string.privacy))
            })
        }
    }
}
