package com.meltarix.pregnancy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
