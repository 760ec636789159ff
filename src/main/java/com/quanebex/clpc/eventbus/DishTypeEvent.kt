/*
 * Event with no fields; receiving it is the whole signal.
 */
package com.quanebex.clpc.eventbus

class DishTypeEvent
