package com.syvaria.ying.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
