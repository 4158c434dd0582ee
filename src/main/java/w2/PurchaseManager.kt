package w2

typealias PurchaseManager = purchase.PurchaseManager
