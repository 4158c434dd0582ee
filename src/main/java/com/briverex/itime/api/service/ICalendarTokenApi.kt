package com.briverex.itime.api.service

/**
 * 日历订阅令牌接口（当前没有调用的方法）
 */
interface ICalendarTokenApi
