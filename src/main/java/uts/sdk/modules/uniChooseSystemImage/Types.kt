/*
 * Declares the typed options, result and error shapes of the three APIs, and the looser JSONObject
 * variants the ByJs functions take. Success results carry file paths as UTSArray<String>. Errors
 * carry a numeric code and a subject, with the message fetched by code.
 */
package uts.sdk.modules.uniChooseSystemImage

import io.dcloud.uts.UTSArray

class CaptureSystemPhotoOptions(var success: ((CaptureSystemPhotoSuccessResult) -> Unit)?, var fail: ((ImageErrorImpl) -> Unit)?, var complete: ((Any) -> Unit)?)

class ChooseSystemImageOptions(var count: Number, var success: ((ChooseSystemImageSuccessResult) -> Unit)?, var fail: ((ImageErrorImpl) -> Unit)?, var complete: ((Any) -> Unit)?)

class ChooseSystemMediaOptions(var count: Number, var mediaType: UTSArray<String>?, var pageOrientation: String?, var success: ((ChooseSystemMediaSuccessResult) -> Unit)?, var fail: ((ImageErrorImpl) -> Unit)?, var complete: ((Any) -> Unit)?)

data class CaptureSystemPhotoSuccessResult(val filePath: String)

data class ChooseSystemMediaSuccessResult(val filePaths: UTSArray<String>)

data class ChooseSystemImageSuccessResult(val filePaths: UTSArray<String>)

/** The message is looked up in ImageUniErrors by the code. */
class ImageErrorImpl(val code: Number, val subject: String) {
	/**
	 * Looked up once, at construction, from the code.
	 */
	val message: String? = ImageUniErrors[code]
}

/* What the script side hands in to the ByJs functions. */
open class CaptureSystemPhotoOptionsJSONObject(var success: ((Any) -> Unit)?, var fail: ((Any) -> Unit)?, var complete: ((Any) -> Unit)?)

/**
 * count is a Number: IndexTest expects 0 to fail with 2101002 and 250 to reach the picker as 100.
 */
open class ChooseSystemImageOptionsJSONObject(var count: Number, var success: ((Any) -> Unit)?, var fail: ((Any) -> Unit)?, var complete: ((Any) -> Unit)?)

/**
 * mediaType and pageOrientation may be null; IndexTest expects "image" with "mix" to pick type 3,
 * and "landscape" to give orientation 0.
 */
open class ChooseSystemMediaOptionsJSONObject(var count: Number, var mediaType: UTSArray<String>?, var pageOrientation: String?, var success: ((Any) -> Unit)?, var fail: ((Any) -> Unit)?, var complete: ((Any) -> Unit)?)
