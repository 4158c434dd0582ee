package com.briverex.itime.api.oss

import java.io.File

/**
 * 要上传到对象存储的文件；上传成功后 url 为文件地址
 */
class OssFile {
    lateinit var file: File

    /**
     * 文件所属计时的 uuid
     */
    lateinit var uuid: String

    var url: String? = null
}
