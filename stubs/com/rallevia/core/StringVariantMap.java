// Stand-in for the map SDK's string-to-Variant map (element metadata); keeps insertion order.
package com.rallevia.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringVariantMap {
    private final Map<String, Variant> map = new LinkedHashMap<>();

    public long size() {
        return map.size();
    }

    public String get_key(int index) {
        return new ArrayList<>(map.keySet()).get(index);
    }

    public Variant get(String key) {
        return map.get(key);
    }

    public void set(String key, Variant value) {
        map.put(key, value);
    }

    public boolean has_key(String key) {
        return map.containsKey(key);
    }
}
