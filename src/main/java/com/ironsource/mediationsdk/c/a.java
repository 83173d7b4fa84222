package com.ironsource.mediationsdk.c;

import com.ironsource.mediationsdk.logger.IronLog;

public final class a {

    static {
        new a();
    }

    // Returns the first value unless it is null, otherwise the second one.
    public static final <T> T a(T first, T second) {
	return first != null ? first : second;
    }

    // Logs the given message when the object is missing.
    public static final boolean a(Object object, String errorMessage) {
        if (object != null)   {
	    return true;
	}
	    IronLog.API.error(errorMessage);
        return false;
    }
}
