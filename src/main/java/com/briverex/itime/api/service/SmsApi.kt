package com.briverex.itime.api.service

/**
 * 短信验证码接口（当前没有调用的方法）
 */
interface SmsApi
