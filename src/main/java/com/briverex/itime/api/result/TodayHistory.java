package com.briverex.itime.api.result;

/**
 * 历史上的今天（moments/public/toh）
 */
public class TodayHistory {
}
