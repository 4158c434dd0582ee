/*
 * Another name for PurchaseManager in this package; being ad-free is the same as being premium.
 */
package purchase

typealias AdFreeState = PurchaseManager
