// Stand-in for the host runtime's io.dcloud.uts.UTSAndroid, which no registry serves: only the members the module calls.
package io.dcloud.uts

import android.app.Activity
import android.app.ActivityThread
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object UTSAndroid {
	/** The current activity: the host activity sets it. */
	var activity: Activity? = null
	/** The host's uni-app x mode. */
	var uniAppX = false
	val activityResultCallbacks = ArrayList<(Int, Int, Intent?) -> Unit>()

	fun getUniActivity(): Activity? = activity

	fun getAppContext(): Context? = ActivityThread.currentApplication()

	fun getAppCachePath(): String? = getAppContext()?.cacheDir?.path

	fun isUniAppX(): Boolean = uniAppX

	fun onAppActivityResult(callback: (Int, Int, Intent?) -> Unit) {
		activityResultCallbacks.add(callback)
	}

	fun offAppActivityResult(callback: (Int, Int, Intent?) -> Unit) {
		activityResultCallbacks.remove(callback)
	}

	/** Shows no dialog: granted when the activity already holds every permission, else denied with the missing ones. */
	fun requestSystemPermission(context: Activity, permissions: UTSArray<String>, success: (Boolean, UTSArray<String>) -> Unit, fail: (Boolean, UTSArray<String>) -> Unit) {
		val denied = _uA(*permissions.filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }.toTypedArray())
		if (denied.isEmpty()) success(true, permissions) else fail(false, denied)
	}
}
