/*
 * Provides camera capture and system media picking by starting dedicated activities and reporting
 * each outcome through optional success, fail and complete callbacks. The public entry values
 * check their options first, and the camera entry also asks for the camera permission; then they
 * hand off to the matching __ function. Each __ function stores a listener in the shared
 * resultCallback, registers it with onAppActivityResult, and then starts the activity with request
 * code 10087 for the camera or 10086 for the pickers. When a result arrives, the listener
 * unregisters itself and turns the returned Intent into either a result or a 2101001 error. The
 * ByJs functions wrap JSON-object options into typed options and pass the callbacks through.
 */
package uts.sdk.modules.uniChooseSystemImage

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import io.dcloud.uts.Map
import io.dcloud.uts.compareTo
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.console

/**
 * Holds the listener that is currently registered so it can unregister itself. Each __ function
 * replaces it before registering, so only one request is tracked at a time.
 */
var resultCallback : ((Int, Int, Intent?) -> Unit)? = null

/**
 * Maps each error code to its message. These keys are the codes passed to ImageErrorImpl
 * throughout this file.
 */
val ImageUniErrors: Map<Number, String> = Map<Number, String>(_uA(
	_uA(2101001, "user cancel"),
	_uA(2101002, "fail parameter error"),
	_uA(2101005, "No Permission"),
	_uA(2101010, "unexpect error:")
))

/*
 获取手机相机
*/
val captureSystemPhoto = fun(options: CaptureSystemPhotoOptions): Unit {
	// The first callback starts the capture. The second runs on denial and reports 2101005 to fail
	// and then to complete.
	UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, _uA("android.permission.CAMERA"), fun(allRight: Boolean, grantedList: UTSArray<String>): Unit {
		__captureSystemPhoto(options)
	}, fun(doNotAskAgain: Boolean, deniedList: UTSArray<String>): Unit {
		val error = ImageErrorImpl(2101005, "capture-system-photo")
		options.fail?.invoke(error)
		options.complete?.invoke(error)
	})
}

/*
 选择手机媒体
*/
val chooseSystemMedia = fun(options: ChooseSystemMediaOptions): Unit {
	// A count of zero or less is rejected with 2101002 before any activity starts. A count above
	// 100 is clamped, so 150 becomes 100.
	if (options.count <= 0) {
		val error = ImageErrorImpl(2101002, "uni-chooseSystemMedia")
		options.fail?.invoke(error)
		options.complete?.invoke(error)
		return
	}
	if (options.count > 100) {
		options.count = 100
	}
	__chooseSystemMedia(options)
}

/*
 选择手机媒体-兼容弃用接口
*/
val chooseSystemImage = fun(options: ChooseSystemImageOptions): Unit {
	// Unlike chooseSystemMedia, there is no upper clamp here, so any positive count is passed on
	// unchanged.
	if (options.count <= 0) {
		val error = ImageErrorImpl(2101002, "uni-chooseSystemImage")
		options.fail?.invoke(error)
		options.complete?.invoke(error)
		return
	}
	__chooseSystemImage(options)
}

/**
 * Read once when the file loads. copyResource builds its cache subfolder from this value.
 */
var CACHEPATH = UTSAndroid.getAppCachePath()

/*
 获取手机相机
 @param {CaptureSystemPhotoOptions} option  
 2101001 : user cancel,
 2101002 : fail parameter error,
 2101005 : No Permission,
 2101010 : unexpect error
*/
fun __captureSystemPhoto(option: CaptureSystemPhotoOptions) {
	try {
		// 启动一个Activity来实现相机拍摄
		// startActivityforResult() 方法启动activity 并获取返回结果
		resultCallback = fun(requestCode: Int, resultCode: Int, data: Intent?): Unit {
			// Unregistering first means one activity result produces at most one report.
			UTSAndroid.offAppActivityResult(resultCallback!!)
			// Success needs request code 10087, RESULT_OK and a non-empty "path" extra. Any other
			// case is reported as 2101001; for example, RESULT_CANCELED or a missing path gives
			// that error.
			if ((10087 == requestCode) && (resultCode == Activity.RESULT_OK) && data != null) {
				val pat = data.getStringExtra("path")
				if (pat != null && pat.length > 0) {
					val result = CaptureSystemPhotoSuccessResult("file://$pat")
					option.success?.invoke(result)
					option.complete?.invoke(result)
					return
				}
			}
			val error = ImageErrorImpl(2101001, "capture-system-photo")
			option.fail?.invoke(error)
			option.complete?.invoke(error)
		}
		// The listener is registered before startActivityForResult so the result cannot arrive
		// before anyone is listening.
		UTSAndroid.onAppActivityResult(resultCallback!!)
		val intent = Intent(UTSAndroid.getUniActivity()!!, Class.forName("uts.sdk.modules.uniChooseSystemImage.CaptureSystemPhotoActivity"))
		UTSAndroid.getUniActivity()!!.startActivityForResult(intent, 10087)
	}
	catch (e: Throwable) {
		// Any throwable, such as a missing activity or a class lookup failure, is reported as
		// 2101010.
		val error = ImageErrorImpl(2101010, "capture-system-photo")
		option.fail?.invoke(error)
		option.complete?.invoke(error)
	}
}

/*
 选择手机媒体
 @param {ChooseSystemMediaOptions} option  
 2101001 : user cancel,
 2101002 : fail parameter error,
 2101005 : No Permission,
 2101010 : unexpect error
*/
fun __chooseSystemMedia(option: ChooseSystemMediaOptions) {
	try {
		// 启动一个Activity来实现图片选择
		// startActivityforResult() 方法启动activity 并获取返回结果
		resultCallback = fun(requestCode: Int, resultCode: Int, data: Intent?): Unit {
			UTSAndroid.offAppActivityResult(resultCallback!!)
			// Both pickers use request code 10086, so this check cannot tell them apart.
			if ((10086 == requestCode) && (resultCode == Activity.RESULT_OK)) {
				if (data != null) {
					val choosePaths = data.getParcelableArrayExtra("paths")
					if (choosePaths != null && choosePaths.size > 0) {
						val imagePaths = UTSArray<String>()
						choosePaths.forEach(fun(path: Parcelable): Unit {
							// Entries that are not Media are skipped. If none are Media, success
							// is still reported, with an empty array.
							if (path is Media) {
								// In uni-app x the raw path is returned as it is; otherwise the
								// file is first copied into the cache folder.
								if (UTSAndroid.isUniAppX()) {
									imagePaths.push(path.path!!)
								}
								else {
									// 拷贝到缓存目录后使用file协议路径
									imagePaths.push("file://" + copyResource(path.path!!))
								}
							}
						})
						val result = ChooseSystemMediaSuccessResult(imagePaths)
						option.success?.invoke(result)
						option.complete?.invoke(result)
						return
					}
				}
			}
			val error = ImageErrorImpl(2101001, "uni-chooseSystemMedia")
			option.fail?.invoke(error)
			option.complete?.invoke(error)
		}
		UTSAndroid.onAppActivityResult(resultCallback!!)
		val intent = Intent(UTSAndroid.getUniActivity()!!, Class.forName("uts.sdk.modules.uniChooseSystemImage.ChooseSystemImageActivity"))
		intent.putExtra("count", option.count)
		// 媒体类型 1 图片 2 视频 3 全部
		if (option.mediaType != null) {
			if (option.mediaType!!.indexOf("mix") >= 0) {
				intent.putExtra("type", 3)
			}
			else if (option.mediaType!!.indexOf("image") >= 0) {
				intent.putExtra("type", 1)
			}
			else if (option.mediaType!!.indexOf("video") >= 0) {
				intent.putExtra("type", 2)
			}
			else {
				intent.putExtra("type", 1)
			}
		}
		if (option.pageOrientation != null) {
			// Mapping: auto gives 2, portrait gives 1, landscape gives 0, and any other value or
			// null gives 1.
			when (option.pageOrientation) {
				"auto" -> intent.putExtra("page_orientation", 2)
				"portrait" -> intent.putExtra("page_orientation", 1)
				"landscape" -> intent.putExtra("page_orientation", 0)
				else -> intent.putExtra("page_orientation", 1)
			}
		}
		else {
			intent.putExtra("page_orientation", 1)
		}
		UTSAndroid.getUniActivity()!!.startActivityForResult(intent, 10086)
	}
	catch (e: Throwable) {
		// Covers errors raised while registering the listener or starting the activity; these are
		// reported as 2101010.
		val error = ImageErrorImpl(2101010, "uni-chooseSystemMedia")
		option.fail?.invoke(error)
		option.complete?.invoke(error)
	}
}

/*
 选择手机媒体-兼容弃用接口
 @param {ChooseSystemImageOptions} option  
 2101001 : user cancel,
 2101002 : fail parameter error,
 2101005 : No Permission,
 2101010 : unexpect error
*/
fun __chooseSystemImage(option: ChooseSystemImageOptions) {
	try {
		// 启动一个Activity来实现图片选择
		// startActivityforResult() 方法启动activity 并获取返回结果
		resultCallback = fun(requestCode: Int, resultCode: Int, data: Intent?): Unit {
			UTSAndroid.offAppActivityResult(resultCallback!!)
			if ((10086 == requestCode) && (resultCode == Activity.RESULT_OK)) {
				if (data != null) {
					val choosePaths = data.getParcelableArrayExtra("paths")
					if (choosePaths != null && choosePaths.size > 0) {
						val imagePaths = UTSArray<String>()
						choosePaths.forEach(fun(path: Parcelable): Unit {
							if (path is Media) {
								if (UTSAndroid.isUniAppX()) {
									imagePaths.push(path.path!!)
								}
								else {
									// 拷贝到缓存目录后使用file协议路径
									imagePaths.push("file://" + copyResource(path.path!!))
								}
							}
						})
						val result = ChooseSystemImageSuccessResult(imagePaths)
						option.success?.invoke(result)
						option.complete?.invoke(result)
						return
					}
				}
			}
			val error = ImageErrorImpl(2101001, "uni-chooseSystemImage")
			option.fail?.invoke(error)
			option.complete?.invoke(error)
		}
		UTSAndroid.onAppActivityResult(resultCallback!!)
		val intent = Intent(UTSAndroid.getUniActivity()!!, Class.forName("uts.sdk.modules.uniChooseSystemImage.ChooseSystemImageActivity"))
		intent.putExtra("count", option.count)
		// The legacy picker always asks for images only (type 1) and sends no page_orientation
		// extra.
		intent.putExtra("type", 1)
		UTSAndroid.getUniActivity()!!.startActivityForResult(intent, 10086)
	}
	catch (e: Throwable) {
		val error = ImageErrorImpl(2101010, "uni-chooseSystemImage")
		option.fail?.invoke(error)
		option.complete?.invoke(error)
	}
}

/*
 将图片拷贝到缓存目录
 @param {String} url 需要拷贝的图片 uri
*/
fun copyResource(url: String): String {
	// Makes sure there is exactly one slash before the subfolder: both "/cache" and "/cache/"
	// become "/cache/uni-getSystemMedia/".
	val cacheDir = (if (CACHEPATH!!.endsWith("/")) CACHEPATH + "uni-getSystemMedia/" else CACHEPATH + "/uni-getSystemMedia/")
	console.log(url)
	return FileUtils.copyUriToDir(UTSAndroid.getAppContext()!!, cacheDir, url)!!
}

fun captureSystemPhotoByJs(options: CaptureSystemPhotoOptionsJSONObject): Unit {
	// Adapts the JSON-object options into typed options, forwarding each callback without changing
	// it.
	captureSystemPhoto(CaptureSystemPhotoOptions(fun(result) {
		options.success?.invoke(result)
	}, fun(err) {
		options.fail?.invoke(err)
	}, fun(complete) {
		options.complete?.invoke(complete)
	}))
}

fun chooseSystemImageByJs(options: ChooseSystemImageOptionsJSONObject): Unit {
	// Only count is forwarded to the typed options.
	chooseSystemImage(ChooseSystemImageOptions(options.count, fun(result) {
		options.success?.invoke(result)
	}, fun(err) {
		options.fail?.invoke(err)
	}, fun(complete) {
		options.complete?.invoke(complete)
	}))
}

fun chooseSystemMediaByJs(options: ChooseSystemMediaOptionsJSONObject): Unit {
	// Forwards count, mediaType and pageOrientation, so the clamping and mapping above apply here
	// too.
	chooseSystemMedia(ChooseSystemMediaOptions(options.count, options.mediaType, options.pageOrientation, fun(result) {
		options.success?.invoke(result)
	}, fun(err) {
		options.fail?.invoke(err)
	}, fun(complete) {
		options.complete?.invoke(complete)
	}))
}
