/*
 * Wraps Google Play Billing and Google Sign-In for the app's premium features. One shared instance
 * owns a BillingClient, which starts connecting as soon as it is built. Product details are
 * fetched for the yearly and lifetime in-app products and turned into PremiumPlan rows for
 * display. A chosen ProductDetails is then passed to launchPurchaseFlow. Owned purchases are read
 * back through queryPurchases and folded by parsePremium into one Premium with an expiry date.
 */
package com.briverex.itime.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.constants.AppConstants
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.briverex.itime.api.result.Premium
import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.api.result.enums.PremiumDurationType
import com.briverex.itime.api.utils.GsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent

class GoogleHelper(context: Context) : KoinComponent, PurchasesUpdatedListener,
    BillingClientStateListener {

    companion object {
        private var instance: GoogleHelper? = null

        /**
         * The instance is created on the first call only, so the context passed on later calls is
         * ignored.
         */
        fun getInstance(context: Context): GoogleHelper {
            if (instance == null) {
                instance = GoogleHelper(context)
            }
            return instance!!
        }
    }

    private var billingClient: BillingClient
    /**
     * These two IDs are used to query products and also to tell lifetime purchases from yearly
     * ones in parsePremium and queryPremiumPlan.
     */
    val yearlyProductId: String = "itime_yearly"
    val lifetimeProductId: String = "itime_lifetime"

    init {
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // The connection starts once, at construction; onBillingServiceDisconnected only logs and
        // does not reconnect.
        billingClient.startConnection(this)
    }

    /**
     * Holds the result of the latest queryProductDetails; the same list object is cleared and
     * refilled on each query, so any caller holding it sees later refreshes.
     */
    val productDetailsList: MutableList<ProductDetails> = mutableListOf()
    private suspend fun queryProductDetails(): MutableList<ProductDetails> {
        val products = mutableListOf<QueryProductDetailsParams.Product>()
        val yearlyProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(yearlyProductId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        val lifetimeProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(lifetimeProductId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val queryCheckoutDetailsParams = QueryProductDetailsParams.newBuilder()

        products.add(yearlyProduct)
        products.add(lifetimeProduct)
        queryCheckoutDetailsParams.setProductList(products)
        // The billing query runs on the IO dispatcher, and the caller suspends until it returns.
        val queryProductDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryCheckoutDetailsParams.build())
        }
        productDetailsList.clear()
        productDetailsList.addAll(queryProductDetailsResult.productDetailsList!!)
        return productDetailsList

    }

    fun signIn(activity: Activity) {
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        val signInClient: GoogleSignInClient = GoogleSignIn.getClient(activity, gso)
        val signInIntent: Intent = signInClient.signInIntent
        // The sign-in result is delivered to the activity's onActivityResult under this request
        // code.
        activity.startActivityForResult(signInIntent, AppConstants.REQUEST_CODE_GOOGLE_SIGN_IN)
    }

    fun launchPurchaseFlow(activity: Activity, productDetail: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetail)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Only the launch response is logged here; the result of the purchase itself is reported
        // to onPurchasesUpdated.
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        LogUtils.d(billingResult.responseCode)
        LogUtils.d(billingResult.debugMessage)
    }


    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // The purchase list passed in is not stored, so callers read purchase state through
        // queryPurchases.
        LogUtils.d("onPurchasesUpdated")

    }

    /**
     * Returns null for a null or empty list, but returns a Premium with no plan or expiry if no
     * purchase is in the PURCHASED state.
     */
    fun parsePremium(purchases: List<Purchase>?): Premium? {
        return if (purchases.isNullOrEmpty()) null
        else {
            val premiumPlan = PremiumPlan()
            val premium = Premium()
            // Purchases are taken oldest first, so each yearly extension builds on the expiry left
            // by the one before.
            purchases.sortedBy { it.purchaseTime }.forEach {
                if (it.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    return@forEach
                }
                // Only the first product of each purchase is checked, and the first lifetime
                // purchase ends the loop at once.
                if (it.products.first() == lifetimeProductId) {
                    // A lifetime purchase gets a far-future expiry date
                    premium.expireAt = DateTime(2088, 8, 17, 0, 0)
                    premiumPlan.durationType = PremiumDurationType.PERMANENT
                    premium.premiumPlan =
                        premiumPlan
                    return premium
                }
                val tempExpire = DateTime(it.purchaseTime).plusYears(1)
                premiumPlan.durationType = PremiumDurationType.YEARLY
                premium.premiumPlan =
                    premiumPlan
                // Yearly purchases made while still active extend the current expiry
                if ((premium.expireAt != null) && premium.expireAt.isAfterNow) {
                    premium.expireAt = premium.expireAt.plusYears(1)
                } else {
                    premium.expireAt = tempExpire
                }

            }
            premium

        }
    }

    suspend fun queryPremiumPlan(): List<PremiumPlan>? {
        queryProductDetails()?.apply {
            LogUtils.d(GsonUtil.getGson().toJson(this))

            // Each product becomes a plan: lifetime gets id 1, yearly gets id 0, and any other
            // product keeps PremiumPlan's default id.
            return this.map {
                PremiumPlan().apply {
                    if (it.productId == lifetimeProductId) {
                        id = 1
                        promotionContent = "Lifetime"
                    } else if (it.productId == yearlyProductId) {
                        id = 0
                        promotionContent = "Yearly"
                    }
                    googleProductId = it.productId
                    // This price is null when the product has no one-time purchase offer.
                    formattedPrice = it.oneTimePurchaseOfferDetails?.formattedPrice
                }
            }.toList()

        }
        return null
    }

    suspend fun queryPurchases(): List<Purchase>? {
        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)

        // uses queryPurchasesAsync Kotlin extension function
        val purchasesResult = billingClient.queryPurchasesAsync(
            queryPurchasesParams.build())

        return purchasesResult.purchasesList

    }

    override fun onBillingServiceDisconnected() {
        LogUtils.d("onBillingServiceDisconnected")

    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Setup failures are not logged, because only the OK response code is checked.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtils.d("onBillingSetupFinished")
        }
    }
}
