/*
 * Exposes purchase.PurchaseManager under this package as AdFreeState.
 */
package state

typealias AdFreeState = purchase.PurchaseManager
