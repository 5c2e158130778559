/*
 * Wraps one nullable string so that arrays of picks can travel as a Parcelable Intent extra.
 * writeToParcel and createFromParcel each handle exactly one string, and they must stay in step.
 */
package uts.sdk.modules.uniChooseSystemImage

import android.os.Parcel
import android.os.Parcelable

/** One picked item: path is its uri. */
class Media(val path: String?) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(path)

	companion object {
		// Exposed as a static field, where Android's Parcelable machinery looks up CREATOR.
		@JvmField
		val CREATOR = object : Parcelable.Creator<Media> {
			override fun createFromParcel(source: Parcel) = Media(source.readString())
			override fun newArray(size: Int) = arrayOfNulls<Media>(size)
		}
	}
}
