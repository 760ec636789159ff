/*
 * Holds the service base addresses as mutable companion fields, so a change made through any
 * BaseUrls instance is seen by every later reader in the process. base_url can be replaced by a
 * value read from SPUtils under "baseUrl" or by the entrance address, and file paths are resolved
 * against base_file_url.
 */
package com.quanebex.baselib.network

import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.StringUtils

class BaseUrls {
    fun changeBaseUrl() {
        val url = SPUtils.getInstance().getString("baseUrl")
        // When StringUtils.isEmpty reports the stored value as empty, base_url keeps whatever it
        // held before.
        if (!StringUtils.isEmpty(url)) {
            base_url = url
        }
    }

    fun changeEntranceUrl() {
        base_url = base_entrance_url
    }

    /**
     * Plain concatenation with no separator added: "a.png" becomes base_file_url followed directly
     * by "a.png", so the trailing "/" of base_file_url is what joins them.
     */
    fun getFileUrl(url: String): String {
        return base_file_url + url
    }

    companion object {
        var base_lucky_url = "http://www.company.example:8556"
        var base_lucky_port = "8556"

        var base_url = "https://www.company.example:8555/iczd/"

        var base_entrance_url = "http://www.company.example:8860/app/"

        var base_file_url = "http://203.0.113.1:8083/"
        var base_upload_file_url = "https://www.company.example:8555/"

        var base_user_url = "https://www.company.example:8555/system/"

        var base_ims_url = "http://203.0.113.1:8086/ims/"

        var base_uniapp_url = "https://www.company.example:8555/uniapp/"

        var base_face_img = "https://www.company.example:8555/face"

        /** Names of the building-control (IoT) services behind base_url's iot/redirect/. */
        const val ICS = "ics"
        const val ICS_COMMON = "ics-common"
        const val ICS_FILE = "ics-file"
        const val ICS_ALARM = "ics-alarm"
        const val ICS_TEST = "ics-test"

        /** The mini-program that MyHome opens. */
        const val ECNHTJ = "ECNHTJ"

        /**
         * Returns the relative path "iot/redirect/ics", meant to follow base_url.
         */
        fun getICS() = "iot/redirect/$ICS"
    }
}
