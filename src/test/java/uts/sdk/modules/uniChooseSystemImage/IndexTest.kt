/*
 * Tests the three ByJs functions under Robolectric. Every callback argument is recorded, in order,
 * into got. Example.play acts as the camera or picker. Each test starts from a fresh host, uniAppX
 * off and no registered result callbacks, so state left in UTSAndroid by one test cannot leak into
 * the next.
 */
package uts.sdk.modules.uniChooseSystemImage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import io.dcloud.uts.HostActivity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndexTest {
	/** Every callback's argument, in order. */
	private val got = ArrayList<Any>()
	/**
	 * One lambda serves as success, fail and complete, so a failed call records its error twice,
	 * since complete gets the same ImageErrorImpl; that is why expected code lists repeat.
	 */
	private val record = { r: Any -> got.add(r); Unit }
	private lateinit var host: Activity

	@Before
	fun startHost() {
		UTSAndroid.uniAppX = false
		UTSAndroid.activityResultCallbacks.clear()
		host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
	}

	/**
	 * Casts every entry, so it throws if a success result was recorded.
	 */
	private fun codes() = got.map { (it as ImageErrorImpl).code }

	/**
	 * Known contents let a test compare a copy byte for byte with its source.
	 */
	private fun file(name: String) = File(host.filesDir, name).apply { writeText("bytes of $name") }.path

	@Test
	fun countBelowOneFailsWithParameterErrorAndCompletes() {
		chooseSystemMediaByJs(ChooseSystemMediaOptionsJSONObject(0, null, null, record, record, record))
		chooseSystemImageByJs(ChooseSystemImageOptionsJSONObject(0, record, record, record))
		// Two calls with count 0 give four entries: fail and complete for each.
		assertEquals(listOf(2101002, 2101002, 2101002, 2101002), codes())
	}

	@Test
	fun captureWithoutCameraPermissionFailsWithNoPermission() {
		captureSystemPhotoByJs(CaptureSystemPhotoOptionsJSONObject(record, record, record))
		// No CAMERA grant was made in this test, so capture stops before launching anything.
		assertEquals(listOf(2101005, 2101005), codes())
		assertEquals("No Permission", (got[0] as ImageErrorImpl).message)
	}

	@Test
	fun launchWithNoCurrentActivityFailsWithUnexpectedError() {
		// Clears the current activity the host set.
		UTSAndroid.activity = null
		chooseSystemMediaByJs(ChooseSystemMediaOptionsJSONObject(1, null, null, record, record, record))
		assertEquals(listOf(2101010, 2101010), codes())
	}

	@Test
	fun captureSavesTheCameraBitmapAsJpegOrFailsWhenCancelled() {
		shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
		captureSystemPhotoByJs(CaptureSystemPhotoOptionsJSONObject(record, record, record))
		Example.play(host, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)))
		val path = (got[0] as CaptureSystemPhotoSuccessResult).filePath
		assertTrue(path.startsWith("file://") && File(path.removePrefix("file://")).readBytes()[1] == 0xD8.toByte())
		got.clear()
		captureSystemPhotoByJs(CaptureSystemPhotoOptionsJSONObject(record, record, record))
		Example.play(host, Activity.RESULT_CANCELED, Intent())
		// A cancelled camera answer gives 2101001, to fail and then complete.
		assertEquals(listOf(2101001, 2101001), codes())
	}

	@Test
	fun chooseSystemMediaCopiesPicksIntoTheCacheOrHandsBackUrisInXMode() {
		val picks = listOf(file("a.jpg"), file("b.mp4"))
		chooseSystemMediaByJs(ChooseSystemMediaOptionsJSONObject(250, _uA("image", "mix"), "landscape", record, record, record))
		// Two files picked, and the module activity is returned so that its Intent extras can be
		// checked.
		val picker = Example.play(host, Activity.RESULT_OK, Example.picked(picks))!!
		assertEquals(3, picker.intent.getIntExtra("type", 0))
		// The count of 250 reaches the picker capped at 100.
		assertEquals(100, picker.intent.getSerializableExtra("count"))
		// 0 is Android's landscape orientation, from the "landscape" option.
		assertEquals(0, picker.requestedOrientation)
		val paths = (got[0] as ChooseSystemMediaSuccessResult).filePaths
		assertEquals(2, paths.size)
		paths.forEachIndexed { i, path ->
			assertTrue(path.startsWith("file://$CACHEPATH/uni-getSystemMedia/"))
			assertEquals(File(picks[i]).readText(), File(path.removePrefix("file://")).readText())
		}
		got.clear()
		UTSAndroid.uniAppX = true
		chooseSystemMediaByJs(ChooseSystemMediaOptionsJSONObject(2, _uA("video"), null, record, record, record))
		Example.play(host, Activity.RESULT_OK, Example.picked(picks))
		// In uni-app x mode the picked uri strings come back unchanged, with nothing copied.
		assertEquals(picks.map { Uri.fromFile(File(it)).toString() }, (got[0] as ChooseSystemMediaSuccessResult).filePaths)
	}

	@Test
	fun chooseSystemImagePicksImagesAndKeepsAtMostCount() {
		chooseSystemImageByJs(ChooseSystemImageOptionsJSONObject(1, record, record, record))
		// Two images are picked, but count 1 keeps only the first.
		val picker = Example.play(host, Activity.RESULT_OK, Example.picked(listOf(file("a.png"), file("b.png"))))!!
		assertEquals(1, picker.intent.getIntExtra("type", 0))
		val paths = (got[0] as ChooseSystemImageSuccessResult).filePaths
		assertEquals(1, paths.size)
		assertEquals("bytes of a.png", File(paths[0].removePrefix("file://")).readText())
	}
}
