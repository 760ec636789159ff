/*
 * Stand-in for Matisse, which no registry serves: the image engine the app names. The stand-in
 * picks through the system picker, which draws its own thumbnails, so the engine loads nothing.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
