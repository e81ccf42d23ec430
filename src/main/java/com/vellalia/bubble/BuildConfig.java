package com.vellalia.bubble;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
