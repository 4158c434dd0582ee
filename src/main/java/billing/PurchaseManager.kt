package billing

typealias PurchaseManager = purchase.PurchaseManager
