/*
 * Makes purchase.PurchaseManager reachable under this package as well.
 */
package manager

typealias PurchaseManager = purchase.PurchaseManager
