package com.kotlin.base.rx

/**
 * A failure reported by the server, with its code (406: logged in elsewhere) and message.
 */
class BaseException(val code: Int, val msg: String) : Throwable(msg)
