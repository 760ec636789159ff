/*
 * Carries an elevator controller's address, reachable floors and lift id across Parcel boundaries.
 * The three strings are written in declaration order and read back positionally by the companion
 * CREATOR.
 */
package com.quanebex.entrancelib.data.domain

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/*梯控信息*/
@SuppressLint("ParcelCreator")
data class ElevatorInfo(
    var address: String?,   /*梯控地址*/
    var allFloors: String?, /*可前往楼层*/
    var liftId: String?     /*梯控ID*/
) : Parcelable {
    /**
     * The order must stay address, allFloors, liftId, because createFromParcel reads by position
     * and a swap would silently exchange field values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(allFloors)
        parcel.writeString(liftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ElevatorInfo> {
        override fun createFromParcel(parcel: Parcel): ElevatorInfo {
            return ElevatorInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ElevatorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
