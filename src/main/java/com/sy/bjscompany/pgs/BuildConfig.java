package com.sy.bjscompany.pgs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
