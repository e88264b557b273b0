package com.galritor.commboards.utils

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object Zipper {

    /**
     * Zips the files directly inside the folder sourcePath into the zip file toLocation. With an
     * extension, only the files whose name ends with it are taken. The zip file itself is never
     * added. Returns false if the folder is missing or writing failed.
     */
    fun zipFileAtPath(sourcePath: String, toLocation: String, extension: String?): Boolean {
        val files = File(sourcePath).listFiles() ?: return false
        val target = File(toLocation)
        return try {
            ZipOutputStream(FileOutputStream(target).buffered()).use { zip ->
                files.filter { it.isFile && it.absoluteFile != target.absoluteFile }
                        .filter { extension == null || it.name.endsWith(extension) }
                        .forEach { file ->
                            zip.putNextEntry(ZipEntry(file.name))
                            file.inputStream().use { it.copyTo(zip) }
                            zip.closeEntry()
                        }
            }
            true
        } catch (e: IOException) {
            Log.e("Zipper", "cannot zip $sourcePath to $toLocation", e)
            false
        }
    }
}
