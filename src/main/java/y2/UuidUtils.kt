package y2

typealias UuidUtils = uuid.UuidUtils
