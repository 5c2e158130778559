/*
 * Runs one call of the module's script-facing API under Robolectric, chosen and configured by
 * system properties, and plays the system camera or picker answering with the given files. It
 * first builds the host activity and, unless grant is "false", grants the camera permission. It
 * then calls one ByJs function with callbacks that print their argument, and builds the reply
 * Intent. play starts the module activity the host launched, feeds it that reply and passes its
 * result back to the host, which fires the callbacks.
 */
package uts.sdk.modules.uniChooseSystemImage

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import io.dcloud.uts.HostActivity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Plays the host's part, and the system camera or picker with the given files: see the README. */
@RunWith(RobolectricTestRunner::class)
class Example {
	@Test
	fun run() {
		// An absent or empty property splits to a single empty string, which the filter drops, so
		// no files means a cancelled answer further down.
		val files = System.getProperty("files", "").split(",").filter { it.isNotEmpty() }
		val count = System.getProperty("count", "1").toInt()
		// For example mediaType=image,video gives _uA("image", "video"); without the property the
		// option stays null.
		val mediaType = System.getProperty("mediaType")?.let { _uA(*it.split(",").toTypedArray()) }
		UTSAndroid.uniAppX = System.getProperty("x") == "true"
		// Built before the API call, since a call with no current activity fails with 2101010, as
		// IndexTest shows.
		val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
		if (System.getProperty("grant") != "false") {
			shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
		}
		val success = { r: Any -> println("success: $r") }
		// The cast throws ClassCastException if fail is ever handed anything other than an
		// ImageErrorImpl.
		val fail = { e: Any -> println("fail: ${(e as ImageErrorImpl).code} ${e.message}") }
		val complete = { _: Any -> println("complete") }
		// Any api value other than the two named below runs chooseSystemMedia.
		val api = System.getProperty("api", "chooseSystemMedia")
		when (api) {
			"captureSystemPhoto" -> captureSystemPhotoByJs(CaptureSystemPhotoOptionsJSONObject(success, fail, complete))
			"chooseSystemImage" -> chooseSystemImageByJs(ChooseSystemImageOptionsJSONObject(count, success, fail, complete))
			else -> chooseSystemMediaByJs(ChooseSystemMediaOptionsJSONObject(count, mediaType, System.getProperty("pageOrientation"), success, fail, complete))
		}
		// The camera hands back the first file as its bitmap, the picker all of them.
		val data = if (api == "captureSystemPhoto") Intent().putExtra("data", files.firstOrNull()?.let { BitmapFactory.decodeFile(it) }) else picked(files)
		// With no files the module is answered RESULT_CANCELED, which the capture path reports as
		// 2101001.
		play(host, if (files.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
	}

	companion object {
		/** What the system picker hands back for these files. */
		fun picked(files: List<String>) = Intent().apply {
			val uris = files.map { Uri.fromFile(File(it)) }
			// One file goes in data; two or more go in clipData, the first as its raw uri and the
			// rest as added items; none leaves the Intent empty.
			if (uris.size == 1) data = uris[0]
			if (uris.size > 1) clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
		}

		/**
		 * Runs the module's activity that the host started, has its system app answer with
		 * resultCode and data, and hands its result back to the host. Returns the activity.
		 */
		fun play(host: Activity, resultCode: Int, data: Intent): Activity? {
			// Null when the host started nothing for a result, as happens when the call failed
			// before launching, for example on a bad count or a missing permission.
			val started = shadowOf(host).nextStartedActivityForResult ?: return null
			@Suppress("UNCHECKED_CAST")
			val module = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
			val system = shadowOf(module).nextStartedActivityForResult
			shadowOf(module).receiveResult(system.intent, resultCode, data)
			// If the module never called setResult, its resultCode stays RESULT_CANCELED, and the
			// host sees that.
			shadowOf(host).receiveResult(started.intent, shadowOf(module).resultCode, shadowOf(module).resultIntent)
			return module
		}
	}
}
