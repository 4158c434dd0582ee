package com.briverex.itime.api.service

/**
 * 素材接口（当前没有调用的方法）
 */
interface MediaApi
