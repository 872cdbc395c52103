/*
 * Holds mutable audio encoding settings as public fields with default values.
 */
package app.audio.config;

public class AudioConfig {
    public int sampleRate = 44100;
    public int startOffset = 0;
    public int channelCount = 2;
    public int bitRate = 128;
    public int quality = 5;
}
