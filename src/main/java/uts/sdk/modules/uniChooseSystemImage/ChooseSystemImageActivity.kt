/*
 * Opens an ACTION_GET_CONTENT picker for openable items filtered by "type" and turns the reply
 * into a Media array under "paths". count is read on every creation, re-creation included, because
 * onActivityResult trims to it. The picker itself is launched only when there is no saved state.
 */
package uts.sdk.modules.uniChooseSystemImage

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Has the system picker choose up to "count" items of "type" (1 images, 2 videos, 3 both): "paths", a Media each. */
class ChooseSystemImageActivity : Activity() {
	private var count = 1

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// count arrives as any serializable Number; a missing or non-Number extra gives 1.
		count = (intent.getSerializableExtra("count") as? Number)?.toInt() ?: 1
		// Without a "page_orientation" extra the current orientation is kept.
		requestedOrientation = intent.getIntExtra("page_orientation", requestedOrientation)
		if (savedInstanceState != null) {
			return
		}
		val type = intent.getIntExtra("type", 1)
		val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
		// Any type other than 2 or 3, or a missing one, picks images.
		pick.type = if (type == 2) "video/*" else if (type == 3) "*/*" else "image/*"
		if (type == 3) {
			pick.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
		}
		// Multiple selection is offered only for counts above 1.
		pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1)
		startActivityForResult(pick, 1)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		val clip = data?.clipData
		// Multiple picks come in clipData; a single pick may come only in data, and a null data
		// gives an empty list.
		val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
		if (resultCode == RESULT_OK && uris.isNotEmpty()) {
			// Extra picks are dropped in order: three picked with count 2 keep the first two.
			setResult(RESULT_OK, Intent().putExtra("paths", uris.take(count).map { Media(it.toString()) }.toTypedArray()))
		}
		finish()
	}
}
