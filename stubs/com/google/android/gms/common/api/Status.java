// Stand-in for Play services' Status (a status code; X() tells success)
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /** isSuccess() */
    public boolean X() {
        return statusCode == SUCCESS;
    }
}
