/*
 * The single client kind, ANDROID, sent to the server by name.
 */
package com.briverex.itime.api.result.enums;

/**
 * 客户端类型，以名称发送
 */
public enum ClientType {
    ANDROID,
}
