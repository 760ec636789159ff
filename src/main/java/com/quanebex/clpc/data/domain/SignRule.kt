/*
 * Carries dayIntegral, signRuleRemark and an optional list of Rules through a Parcel. The writer
 * emits the int, the string, then a 1/0 flag and, when the list exists, its size and each Rules
 * entry, and the constructor reads the same sequence. Nothing follows the list, so when nested in
 * SignIn the next values belong to the enclosing object.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class SignRule(
        var dayIntegral: Int,
        var signRuleRemark: String,
        var rules: MutableList<Rules>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            if(parcel.readInt() != 0) parcel.readInt().let { size ->
                ArrayList<Rules>(size).apply {
                    repeat(size) { add(Rules.CREATOR.createFromParcel(parcel)) }
                }
            }else null
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dayIntegral)
        dest.writeString(signRuleRemark)
        var hasRules = if(rules != null) 1 else 0
        dest.writeInt(hasRules)
        if(hasRules == 1){
            dest.writeInt(rules!!.size)
            var idx = 0
            while (idx < rules!!.size){
                rules!![idx].writeToParcel(dest,0)
                idx++
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignRule> {
        override fun createFromParcel(parcel: Parcel): SignRule {
            return SignRule(parcel)
        }

        override fun newArray(size: Int): Array<SignRule?> {
            return arrayOfNulls(size)
        }
    }
}
