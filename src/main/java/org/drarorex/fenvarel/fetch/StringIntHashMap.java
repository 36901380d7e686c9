/*
 * Maps strings to ints with a HashMap. put also records value-to-key in a ChainedHashTable, which
 * get never reads.
 */
package org.drarorex.fenvarel.fetch;

import java.util.HashMap;
import java.util.Map;

class StringIntHashMap implements StringIntMapping {

    private Map map = new HashMap();
    
    @SuppressWarnings("unused")
	private ChainedHashTable table = new ChainedHashTable();
    
    public void put(String key, int value) {
        map.put(key, value);
        table.put(value, key);
    }

    public int get(String key) {
        Object o = map.get(key);
        // A missing key returns -1, the same as a stored -1.
        if (o == null) {
            return -1;
        } else {
            return (Integer)o;
        }
    }
}
