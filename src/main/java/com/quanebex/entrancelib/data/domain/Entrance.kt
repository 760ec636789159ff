/*
 * Parcels an access point made of a QR code URL, an optional list of Ble entries and a number. The
 * list is framed by a presence int and a count. Each element is written by its own writeToParcel
 * and rebuilt by Ble.createFromParcel, so those two element methods must consume exactly what each
 * other produce.
 */
package com.quanebex.entrancelib.data.domain

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/*门禁点*/
@SuppressLint("ParcelCreator")
data class Entrance(
    var QRCodeUrl: String? = null,      /*门禁二维码*/
    var bles: List<Ble>? = null,        /*蓝牙门禁*/
    var bleNo: String? = null           /*门禁编号*/
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(QRCodeUrl)
        // An empty list writes 1 then 0 and comes back as an empty list, whereas null writes only
        // 0 and comes back as null.
        if (bles != null) {
            parcel.writeInt(1)
            parcel.writeInt(bles?.size ?: 0)
            for (ble: Ble in bles!!) {
                ble.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(bleNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Entrance> {
        override fun createFromParcel(parcel: Parcel): Entrance {
            var QRCodeUrl: String? = parcel.readString()

            var bles: MutableList<Ble>? = null
            if (parcel.readInt() != 0) {
                val bleSize: Int = parcel.readInt()
                bles = mutableListOf<Ble>()
                // Elements are read back to back from the current position, with no per-item
                // framing, in the sequence the writing loop produced them.
                for (i: Int in 0 until bleSize) bles.add(Ble.createFromParcel(parcel))
            }
            var bleNo: String? = parcel.readString()
            return Entrance(QRCodeUrl, bles, bleNo)

        }

        override fun newArray(size: Int): Array<Entrance?> {
            return arrayOfNulls(size)
        }
    }
}
