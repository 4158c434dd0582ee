package com.briverex.itime.api.result;

/**
 * 公开的计时（moments/public）
 */
public class PublicMoment {
}
