package com.galmelix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
