/*
 * Groups file helpers for the app: recursive deletion, android.resource URIs for drawables, the
 * cached avatar file, a Pictures album folder, uCrop error toasts, parent-directory creation,
 * file: URI parsing, media-scanner broadcasts and saving bitmaps. The only shared state is the
 * path chain under external storage. rootDir, imageDir and tempDir are each built from the one
 * before it.
 */
package com.briverex.itime.util

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream
import java.net.URI

object FileManager {

  private const val AVATAR_FILE_NAME = "avatar.png"

  /**
   * These paths are computed once, when the object is initialized; assigning folderName later does
   * not change rootDir, imageDir or tempDir.
   */
  var folderName: String = "itime"
  var rootDir: String = Environment.getExternalStorageDirectory().toString() + File.separator + folderName + File.separator
  var imageDir: String = rootDir + "image" + java.io.File.separator
  var tempDir: String = imageDir + "temp" + java.io.File.separator

  /**
   * IO删除
   */
  fun deleteRecursively(file: File) {
    // A path that is neither a file nor a directory, such as one that does not exist, is left
    // alone.
    if (file.isFile) {
      file.delete()
    } else if (file.isDirectory) {
      val files = file.listFiles()
      // listFiles gives null on an I/O error and an empty array for an empty folder; in both cases
      // only the folder itself is deleted.
      if (files == null || files.isEmpty()) {
        file.delete()
      } else {
        // Children are deleted first, so the directory is already empty when it is deleted.
        for (child in files) {
          deleteRecursively(child)
        }
        file.delete()
      }
    }
  }

  /**
   * URI格式一定是 android.resource://[package]/[res type]/[res name]
   */
  fun getResourceUri(resources: Resources, @DrawableRes id: Int): String {
    return Uri.parse(
      ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(id) + "/" + resources.getResourceTypeName(
        id
      ) + "/" + resources.getResourceEntryName(id)
    ).toString()
  }

  fun fileExists(path: String?): Boolean {
    // A file: URI string is resolved through uriToFile; any string it rejects is treated as a
    // plain path.
    return (uriToFile(path) ?: File(path)).exists()
  }

  /**
   * cache 目录下的 avatar.png
   */
  fun getAvatarFile(context: Context): File {
    return File("${context.cacheDir}${File.separator}$AVATAR_FILE_NAME")
  }

  /**
   * 获取系统相册目录
   */
  fun getAlbumDir(albumName: String): File {
    val dir = File(
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
      albumName
    )
    // mkdirs returns false when the folder already exists as well as when creation fails; the File
    // is returned in either case.
    if (!dir.mkdirs()) {
      LogUtils.e("Folder created failed!")
    }
    return dir
  }

  fun handleCropError(context: Context, result: Intent) {
    // When uCrop gives an error, its message is shown in a long toast; otherwise a generic short
    // message is shown.
    val cropError = UCrop.getError(result)
    if (cropError != null) {
      Log.e(
        "uCROP",
        "handleCropError: ",
        cropError
      )
      Toast.makeText(context, cropError.message, Toast.LENGTH_LONG).show()
    } else {
      Toast.makeText(context, context.getString(R.string.crop_image_failed), Toast.LENGTH_SHORT)
        .show()
    }
  }

  fun ensureDirExists(file: File): Boolean {
    return if (file.isDirectory) {
      file.mkdirs()
    } else {
      // For a path that is not an existing directory, only the parent chain is created, so the
      // path must have a parent.
      File(file.parent!!).mkdirs()
    }
  }

  fun uriToFile(uriString: String?): File? {
    return try {
      // File(URI) throws on relative, non-file or malformed URIs, such as a plain path or a
      // content: URI, and every such error returns null.
      File(URI(uriString))
    } catch (e: Exception) {
      null
    }
  }

  fun scanMediaFile(context: Context, file: File?) {
    val uri = Uri.fromFile(file)
    // Asks the media scanner to index this file, so that galleries and other apps can see it.
    val scanFileIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
    context.sendBroadcast(scanFileIntent)
  }

  /**
   * Saves bitmap with a given name.
   *
   * @param image       The bitmap to save.
   * @param dir     The directory to save to.
   * @param imageName The image name.
   */
  fun saveBitmap(image: Bitmap, dir: File?, imageName: String?): File {
    val imageFile = File(dir, imageName)
    // A file that already has this name is returned as it is, and the new bitmap is not written.
    if (imageFile.exists()) {
      return imageFile
    }

    try {
      val outputStream = FileOutputStream(imageFile)
      // Always JPEG at quality 100 whatever the name's extension; a failed write is printed and
      // its partial file removed, so the returned File is missing rather than kept as saved.
      image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
      outputStream.close()
    } catch (e: Exception) {
      e.printStackTrace()
      imageFile.delete()
    }

    return imageFile
  }
}
