package com.Sytelor.Floating;

public final class BuildConfig{
	
    public final static boolean DEBUG = false;

}
