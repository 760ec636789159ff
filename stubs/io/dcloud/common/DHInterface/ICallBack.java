/*
 * Stand-in for the DCloud uni-app mini-program SDK's callback interface (io.dcloud), which no
 * registry serves: the SDK reports a result code and its arguments through it.
 */
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object pArgs);
}
