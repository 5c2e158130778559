package uts.sdk.modules.uniChooseSystemImage

import android.Manifest
import android.app.Activity
import io.dcloud.uts.HostActivity
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IndexTest {
	/** Every callback's argument, in order. */
	private val got = ArrayList<Any>()
	private val record = { r: Any -> got.add(r); Unit }
	private lateinit var host: Activity

	@Before
	fun startHost() {
		UTSAndroid.uniAppX = false
		UTSAndroid.activityResultCallbacks.clear()
		host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
	}

	private fun codes() = got.map { (it as ImageErrorImpl).code }

	@Test
	fun countBelowOneFailsWithParameterErrorAndCompletes() {
		chooseSystemMediaByJs(ChooseSystemMediaOptionsJSONObject(0, null, null, record, record, record))
		chooseSystemImageByJs(ChooseSystemImageOptionsJSONObject(0, record, record, record))
		assertEquals(listOf(2101002, 2101002, 2101002, 2101002), codes())
	}

	@Test
	fun captureWithoutCameraPermissionFailsWithNoPermission() {
		captureSystemPhotoByJs(CaptureSystemPhotoOptionsJSONObject(record, record, record))
		assertEquals(listOf(2101005, 2101005), codes())
		assertEquals("No Permission", (got[0] as ImageErrorImpl).message)
	}

	@Test
	fun launchWithNoCurrentActivityFailsWithUnexpectedError() {
		UTSAndroid.activity = null
		chooseSystemMediaByJs(ChooseSystemMediaOptionsJSONObject(1, null, null, record, record, record))
		assertEquals(listOf(2101010, 2101010), codes())
	}
}
