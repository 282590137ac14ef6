package com.ralvebex.tech.config;

public class AppConstants {

    /** largest width and height a picture is decoded at before it is compressed and uploaded */
    public static final int IMAGE_WIDTH = 1080;
    public static final int IMAGE_HEIGHT = 1920;
}
