/*
 * Enumerates the two export formats, MP3 and WAV.
 */
package com.wx.engine.model;

public enum ExportType {
    MP3, WAV
}
