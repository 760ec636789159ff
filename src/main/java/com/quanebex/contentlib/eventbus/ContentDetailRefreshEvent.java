/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.quanebex.contentlib.eventbus;

public class ContentDetailRefreshEvent {

}
