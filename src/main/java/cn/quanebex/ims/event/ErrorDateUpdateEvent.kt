/*
 * An empty event class whose instances carry no data beyond their type.
 */
package cn.quanebex.ims.event

class ErrorDateUpdateEvent {

}
