package uts.sdk.modules.uniChooseSystemImage

import android.content.Context
import android.net.Uri
import java.io.File

object FileUtils {
	/** Copies what the uri (content:// or file://) names into dir and returns the copy's path. */
	fun copyUriToDir(context: Context, dir: String, url: String): String? {
		val uri = Uri.parse(url)
		val file = File(File(dir).apply { mkdirs() }, "${System.nanoTime()}-${uri.lastPathSegment?.substringAfterLast('/')}")
		// A null stream from the resolver throws NullPointerException here, so an unreadable uri
		// throws rather than returning null.
		context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
		return file.path
	}
}
