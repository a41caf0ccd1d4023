// Stand-in for the Zia chat SDK: a small cache whose entries expire, the oldest dropped when full.
package caching;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExpiringCache {
    private final int maxSize;
    private final long ttlMillis;
    private final LinkedHashMap<Object, Object[]> entries = new LinkedHashMap<>();

    public ExpiringCache(int maxSize, long ttlMillis) {
        this.maxSize = maxSize;
        this.ttlMillis = ttlMillis;
    }

    public synchronized Object get(Object key) {
        Object[] entry = entries.get(key);
        if (entry == null) return null;
        if (System.currentTimeMillis() - (Long) entry[1] > ttlMillis) {
            entries.remove(key);
            return null;
        }
        return entry[0];
    }

    public synchronized void put(Object key, Object value) {
        entries.remove(key);
        entries.put(key, new Object[]{value, System.currentTimeMillis()});
        Iterator<Map.Entry<Object, Object[]>> oldest = entries.entrySet().iterator();
        while (entries.size() > maxSize && oldest.hasNext()) {
            oldest.next();
            oldest.remove();
        }
    }
}
