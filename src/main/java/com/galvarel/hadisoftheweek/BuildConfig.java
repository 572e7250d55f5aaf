package com.galvarel.hadisoftheweek;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.galvarel.hadisoftheweek";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 25;
    public static final String VERSION_NAME = "3.5";
}
