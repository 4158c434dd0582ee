package com.briverex.itime.util.transformation

/**
 * 与 RoundedCornersTransformation 相同的圆角变换。
 */
typealias RoundedCornersTransformation2 = RoundedCornersTransformation
