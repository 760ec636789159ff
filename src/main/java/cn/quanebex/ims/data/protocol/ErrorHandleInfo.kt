/*
 * Moves a record of attachments, a completion time, text, a photo string and a name through an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel
 * reads them back in that same order. The attachment list is written as a presence int, then a
 * count, then the elements, so a null list and an empty list both survive a round trip.
 */
package cn.quanebex.ims.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class ErrorHandleInfo(
        var attachment: Attachement? = null,
        var attachements: List<Attachement>? = null,
        var completeTime: Long = 0,
        var content: String? = null,
        var photo: String? = null,
        var chargerName: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null single attachment also goes through writeSerializable, and readSerializable in
        // the creator hands it back as null.
        parcel.writeSerializable(attachment)
        // Presence flag, then size and elements when the list is set
        if (attachements != null) {
            parcel.writeInt(1)
            parcel.writeInt(attachements!!.size)
            attachements!!.forEach {
                parcel.writeSerializable(it)
            }
        } else {
            parcel.writeInt(0)
        }
        // The scalar and string fields follow the list, so changing their order here without the
        // same change in createFromParcel would misread every later value.
        parcel.writeLong(completeTime)
        parcel.writeString(content)
        parcel.writeString(photo)
        parcel.writeString(chargerName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorHandleInfo> {
        override fun createFromParcel(parcel: Parcel): ErrorHandleInfo {
            val attachment = parcel.readSerializable() as Attachement?
            var attachmentsTemp: ArrayList<Attachement>? = null
            // A zero flag leaves the list null, while flag 1 with count 0 gives an empty ArrayList
            // rather than null.
            if (parcel.readInt() != 0) {
                val len = parcel.readInt()
                attachmentsTemp = ArrayList(len)
                var i = len
                // Counting down from the written size reads exactly len elements, so the next read
                // is completeTime.
                while (i != 0) {
                    val att = parcel.readSerializable() as Attachement
                    attachmentsTemp.add(att)
                    i--
                }
            }
            val completeTime = parcel.readLong()
            val content = parcel.readString()
            val photo = parcel.readString()
            val name = parcel.readString()
            return ErrorHandleInfo(attachment, attachmentsTemp, completeTime, content, photo, name)
        }

        override fun newArray(size: Int): Array<ErrorHandleInfo?> {
            return arrayOfNulls(size)
        }
    }
}
