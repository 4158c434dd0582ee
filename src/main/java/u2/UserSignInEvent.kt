package u2

typealias UserSignInEvent = event.UserSignInEvent
