// Stand-in for the NoHttp library (com.yolanda.nohttp): a download error kind the app tests with instanceof.
package com.yolanda.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {

    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
