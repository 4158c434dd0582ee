package com.briverex.itime.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.itime.MyApplication
import com.briverex.itime.R
import com.briverex.itime.api.result.Premium
import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.util.ext.request
import com.umeng.analytics.MobclickAgent
import event.UserSignInEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import purchase.PurchaseManager

/**
 * 高级版购买页：方案列表、当前状态与购买按钮；以 TYPE_SHARE_UNLOCK 打开时另有“分享解锁”按钮
 */
class PremiumActivity : BaseActivity() {

    val premiumApi by lazy(PremiumApiInjector(this, null, null))

    private val premiumModel by lazy(PremiumModelInjector(this, null, null))

    private val adapter by lazy(PremiumPlanAdapterFactory)

    val activity: Activity
        get() = this

    private var selectedPlan: PremiumPlan? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)
        intent.getStringExtra(EXTRA_SOURCE)?.let { MobclickAgent.onEvent(this, "OPEN_PREMIUM", it) }

        val recyclerView = ActivityCompat.requireViewById<RecyclerView>(this, R.id.rv_plans)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> selectPlan(adapter.getItem(position)) }

        ActivityCompat.requireViewById<Button>(this, R.id.btn_buy).setOnClickListener {
            // 下单需要登录
            if (!PurchaseManager.getInstance().isLoggedIn()) {
                MyApplication.userLoginProvider.login(this)
            } else {
                MyApplication.billProvider.purchase(this)
            }
        }
        val shareButton = ActivityCompat.requireViewById<Button>(this, R.id.btn_share_unlock)
        if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_SHARE_UNLOCK) {
            shareButton.visibility = View.VISIBLE
            shareButton.setText(intent.getIntExtra(EXTRA_DESC, R.string.share_to_unlock))
            shareButton.setOnClickListener {
                val action = shareAction
                shareAction = null
                finish()
                action?.invoke()
            }
        }

        premiumModel.premium.observe(this, PremiumActivitySamObserver { showPremium(it as Premium?) })
        EventBus.getDefault().register(this)
        lifecycleScope.launch {
            PremiumActivityInitCoroutine().run()
            request({ PremiumPlansLoader(this@PremiumActivity).load() }, PremiumPlansResultHandler(this@PremiumActivity))
            premiumModel.queryPremiumInfo()
        }
    }

    private fun selectPlan(plan: PremiumPlan) {
        selectedPlan = plan
        adapter.checkedPlan = plan
        MyApplication.billProvider.onPlanSelected(plan, this)
    }

    private fun showPremium(premium: Premium?) {
        val status = ActivityCompat.requireViewById<TextView>(this, R.id.tv_premium_status)
        status.text = if (premium != null && premium.expireAt.isAfterNow) {
            getString(R.string.premium_expire_at, premium.expireAt.toLocalDate().toString())
        } else {
            getString(R.string.premium_not_purchased)
        }
    }

    /**
     * 支付完成后（WXPayEntryActivity）重新查询高级版
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSignIn(event: UserSignInEvent) {
        if (event.type == UserSignInEvent.TYPE_SIGN_IN) {
            lifecycleScope.launch { premiumModel.queryPremiumInfo() }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        MyApplication.billProvider.destroy()
        super.onDestroy()
    }

    companion object {
        const val sourceLockScreen = "lock_screen"
        const val sourceOverlap = "overlap"

        const val TYPE_SHARE_UNLOCK = 1

        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_DESC = "desc"

        /**
         * “分享解锁”按钮的动作，点击后执行一次
         */
        private var shareAction: (() -> Unit)? = null

        fun start(context: Context, source: String) {
            context.startActivity(Intent(context, PremiumActivity::class.java).putExtra(EXTRA_SOURCE, source))
        }

        fun launch(activity: Activity, type: Int, @StringRes desc: Int, action: () -> Unit) {
            shareAction = action
            activity.startActivity(
                Intent(activity, PremiumActivity::class.java)
                    .putExtra(EXTRA_TYPE, type)
                    .putExtra(EXTRA_DESC, desc)
            )
        }

        /**
         * 方案按价格从低到高，默认选中第一个
         */
        fun updatePlans(activity: PremiumActivity, plans: List<PremiumPlan>) {
            activity.adapter.setList(plans)
            plans.firstOrNull()?.let { activity.selectPlan(it) }
        }

        fun selectedPlan(activity: PremiumActivity): PremiumPlan? = activity.selectedPlan
    }
}
