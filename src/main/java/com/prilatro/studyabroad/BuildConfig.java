package com.prilatro.studyabroad;

public final class BuildConfig {
 public final static boolean DEBUG = false;
}
