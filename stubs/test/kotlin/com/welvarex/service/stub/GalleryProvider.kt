// Stand-in for the device's gallery (MediaStore's images provider, which belongs to the host and
// which Robolectric lacks): it answers a picture's content URI with the file that holds it.
package com.welvarex.service.stub

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

class GalleryProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.Images.Media.DATA)
        val cursor = MatrixCursor(columns)
        pictures.getOrNull((uri.lastPathSegment?.toIntOrNull() ?: 0) - 1)?.let { path ->
            cursor.addRow(columns.map { if (it == MediaStore.Images.Media.DATA) path else null })
        }
        return cursor
    }

    override fun getType(uri: Uri): String = "image/jpeg"

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /** The pictures' files; the picture with id N is the Nth. */
        val pictures = ArrayList<String>()
    }
}
