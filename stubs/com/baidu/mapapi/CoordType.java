/*
 * Stand-in for the Baidu map SDK's coordinate systems, which no registry serves.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
