/*
 * Holds the details of one fault record and converts it to and from an Android Parcel so it can be
 * passed between components. writeToParcel emits every field in a fixed sequence, and
 * CREATOR.createFromParcel consumes exactly the same sequence, so any field added, removed or
 * reordered in one method must be mirrored in the other or every later read will be misaligned.
 * Nullable nested objects, the attachment list, state and submitTime are each preceded by an int
 * marker, 1 for present and 0 for null.
 */
package cn.quanebex.ims.data.protocol

import android.os.Parcel
import android.os.Parcelable

/**
 * 故障详情
 */
data class ErrorDetail(
    var completeTime: Long = 0,
    var isTopCharger: Boolean = false,
    var submitorName: String? = null,//提交人姓名
    var no: String? = null,
    var content: String? = null,
    var project: Project? = null,
    var mobilePhone: String? = null,//提交人电话
    var malfunctionType: Int = 0,//故障类型
    var returnTime: Long = 0,
    var showEdit: Boolean = false,
    var workingLog: Boolean = false,//运维日志
    var region: Area? = null,
    var serviceType: Int = 0,//服务类型
    var attachements: ArrayList<Attachement>? = null,// 附件
    var imageList: List<String>? = null,
    var videoPath: String? = null,
    var audioPath: String? = null,
    var description: String? = null,//描述
    var id: String? = null,
    var regionName: String? = null,
    var state: Int? = null,//状态
    var submitTime: Long? = null//提交时间
) : Parcelable {

    /**
     * Returns 0 because no field is written as a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(completeTime)
        // Booleans travel as ints; the reader treats any nonzero value as true.
        parcel.writeInt(if (isTopCharger) 1 else 0)
        parcel.writeString(submitorName)
        parcel.writeString(no)
        parcel.writeString(content)
        // The marker lets the reader skip Project.CREATOR entirely when the project was null; the
        // nested object then writes its own fields inline in this same parcel.
        if (project != null) {
            parcel.writeInt(1)
            project!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(mobilePhone)
        parcel.writeInt(malfunctionType)
        parcel.writeLong(returnTime)
        parcel.writeInt(if (showEdit) 1 else 0)
        parcel.writeInt(if (workingLog) 1 else 0)
        // Same marker scheme as project, read back through Area.CREATOR.
        if (region != null) {
            parcel.writeInt(1)
            region!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(serviceType)

        if (attachements != null) {
            parcel.writeInt(1)   // 1表示attachements不为空
            parcel.writeInt(attachements!!.size)  // 写入数组长度
            for (i in attachements!!) {
                // Each element goes through Java serialization, so Attachement must be
                // Serializable; the reader casts every readSerializable result back to
                // Attachement.
                parcel.writeSerializable(i)
            }
        } else {
            parcel.writeInt(0)   // 0表示attachements为空
        }

        // writeStringList records null distinctly from an empty list, and createStringArrayList on
        // the read side restores either one.
        parcel.writeStringList(imageList)
        parcel.writeString(videoPath)
        parcel.writeString(audioPath)
        parcel.writeString(description)
        parcel.writeString(id)
        parcel.writeString(regionName)
        // The marker keeps null apart from a real 0: null writes just 0, while state 0 writes 1
        // then 0.
        if (state != null) {
            parcel.writeInt(1)
            parcel.writeInt(state!!)
        } else {
            parcel.writeInt(0)
        }
        // Same scheme as state but with a long payload, so null and 0L stay distinct.
        if (submitTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(submitTime!!)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorDetail> {
            override fun createFromParcel(parcel: Parcel): ErrorDetail {

                // These locals get no initializer; each is assigned exactly once below, in write
                // order, before the constructor call.
                var completeTime: Long

                var isTopCharger: Boolean

                var submitorName: String?

                var no: String?

                var content: String?

                var project: Project?

                var mobilePhone: String?

                var malfunctionType: Int

                var returnTime: Long

                var showEdit: Boolean

                var workingLog: Boolean

                var region: Area?

                var serviceType: Int

                // Points at the list buffer when the marker is nonzero and stays null otherwise.
                var attachementsList: ArrayList<Attachement>?

                var imageList: List<String>?

                var videoPath: String?

                var audioPath: String?

                var description: String?

                var id: String?

                var regionName: String?

                var state: Int?

                var submitTime: Long?

                val list = ArrayList<Attachement>()
                // 原始顺序写入，就按原始顺序读出。
                completeTime = parcel.readLong()
                isTopCharger = parcel.readInt() != 0
                submitorName = parcel.readString()
                no = parcel.readString()
                content = parcel.readString()
                project = if (parcel.readInt() != 0) {
                    Project.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                mobilePhone = parcel.readString()
                malfunctionType = parcel.readInt()
                returnTime = parcel.readLong()
                showEdit = parcel.readInt() != 0
                workingLog = parcel.readInt() != 0
                region = if (parcel.readInt() != 0) {
                    Area.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                serviceType = parcel.readInt()

                // Example: marker 1, size 2 triggers two readSerializable calls; marker 1, size 0
                // gives an empty list rather than null.
                if (parcel.readInt() != 0) {
                    // 读取数组长度
                    val size = parcel.readInt()
                    repeat(size) {
                        list.add(parcel.readSerializable() as Attachement)
                    }
                    attachementsList = list
                } else {
                    // 如果是null则返回null
                    attachementsList = null
                }

                imageList = parcel.createStringArrayList()
                videoPath = parcel.readString()
                audioPath = parcel.readString()
                description = parcel.readString()
                id = parcel.readString()
                regionName = parcel.readString()
                // Reads the payload int only when its marker is nonzero, matching the writer.
                state = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                submitTime = if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                }
                // Arguments are positional in declaration order; swapping two of the same type
                // would still compile but mix up fields.
                return ErrorDetail(
                    completeTime,
                    isTopCharger,
                    submitorName,
                    no,
                    content,
                    project,
                    mobilePhone,
                    malfunctionType,
                    returnTime,
                    showEdit,
                    workingLog,
                    region,
                    serviceType,
                    attachementsList,
                    imageList,
                    videoPath,
                    audioPath,
                    description,
                    id,
                    regionName,
                    state,
                    submitTime
                )
            }

            // Returns an array of nulls with the requested length for callers that need typed
            // ErrorDetail arrays.
            override fun newArray(size: Int): Array<ErrorDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
