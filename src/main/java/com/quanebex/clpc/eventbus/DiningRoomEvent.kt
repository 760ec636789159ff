/*
 * Event carrying a chosen Restaurant; the value is required and non-null.
 */
package com.quanebex.clpc.eventbus

import com.quanebex.clpc.data.domain.Restaurant

class DiningRoomEvent(val restaurant: Restaurant)
