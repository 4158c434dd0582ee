package adfree

import purchase.PurchaseManager

/**
 * PurchaseManager under the name Java callers use (AdFreeState.Companion.getInstance()).
 */
class AdFreeState private constructor() : PurchaseManager()
