// Stand-in for the host runtime's activity: makes itself current and hands its activity results to the callbacks.
package io.dcloud.uts

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class HostActivity : Activity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		UTSAndroid.activity = this
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A copy, since callbacks take themselves off while they run.
		UTSAndroid.activityResultCallbacks.toList().forEach { it(requestCode, resultCode, data) }
	}
}
