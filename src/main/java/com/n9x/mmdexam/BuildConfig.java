package com.n9x.mmdexam;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.n9x.mmdexam";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 29;
    public static final String VERSION_NAME = "17.0.1";
}
