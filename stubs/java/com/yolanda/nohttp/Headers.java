// Stand-in for the NoHttp library (com.yolanda.nohttp): response headers of a download.
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {

    private final Map<String, List<String>> mFields;

    public Headers(Map<String, List<String>> fields) {
        mFields = fields;
    }

    public String getValue(String name) {
        for (Map.Entry<String, List<String>> e : mFields.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return null;
    }
}
