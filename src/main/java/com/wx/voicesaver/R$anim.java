/*
 * Empty final class that declares no fields, methods or nested types.
 */
package com.wx.voicesaver;

public final class R$anim {
}
