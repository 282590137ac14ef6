/*
 * Defaults until the service sends values: white background, black text and a 30-second rotation.
 */
package com.ralvebex.tech.util.obj;

/**
 * Per ad space settings from the ad service: house ad colours (0-255 channels) and the banner's
 * rotation time in seconds.
 */
public class Extra {
    public int bgRed = 255, bgGreen = 255, bgBlue = 255;
    public int fgRed = 0, fgGreen = 0, fgBlue = 0;
    public int cycleTime = 30;
}
