package account

typealias PurchaseManager = purchase.PurchaseManager
