package com.briverex.itime.util

// Method and class names are bound to the JNI symbols in libitime
class C {
    companion object {
        /**
         * Loads libitime once, on first use of C, before any external call.
         */
        init {
            System.loadLibrary("itime")
        }
    }

    external fun c(code1: Int, code2: Int, code3: Int, code4: Int, code5: Int)

    external fun m(s: String): String

    external fun k(): String

    external fun s(): String
}
