/*
 * Reads three keys from an optional string map into read-only properties, all at construction.
 */
package com.quanebex.clpc.MVP.commonDialog

/**
 * The map that Alipay's PayTask.payV2 answers, read into its three fields: resultStatus ("9000"
 * paid, "6001" cancelled by the user...), result (the signed reply, to check on the server) and
 * memo (a message for the user). A missing map or key leaves the field null.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")

    override fun toString(): String {
        // The braces are literal text around each value, and a null field prints as null, for
        // example resultStatus={null}.
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
