// Stand-in for the NoHttp library (com.yolanda.nohttp): HTTP methods the app uses.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
