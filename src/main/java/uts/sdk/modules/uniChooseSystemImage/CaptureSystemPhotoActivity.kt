/*
 * Launches the system camera once, on first creation only, so a re-created activity does not open
 * it again. When the camera answers RESULT_OK with a Bitmap in its "data" extra, the bitmap is
 * written at quality 100 to a cache file named after the current milliseconds, and that file's
 * path is returned in "path". Any other answer finishes without setResult, so the caller gets
 * RESULT_CANCELED and no data.
 */
package uts.sdk.modules.uniChooseSystemImage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import java.io.File

/** Has the system camera take a photo, saves it as a JPEG in the cache and hands back its "path". */
class CaptureSystemPhotoActivity : Activity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (savedInstanceState == null) {
			startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		val bitmap = data?.extras?.get("data") as? Bitmap
		if (resultCode == RESULT_OK && bitmap != null) {
			val file = File(cacheDir, "${System.currentTimeMillis()}.jpg")
			file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
			setResult(RESULT_OK, Intent().putExtra("path", file.path))
		}
		finish()
	}
}
