/*
 * Event without data; subscribers react only to its arrival.
 */
package com.quanebex.clpc.eventbus

class FinishEvent
