package com.dorlezo.painter;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
