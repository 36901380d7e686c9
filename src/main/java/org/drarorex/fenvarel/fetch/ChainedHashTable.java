/*
 * Hash table from int keys to objects with separate chaining, where the key itself serves as the
 * hash. Each bucket holds a singly linked list of HashEntry nodes. put replaces the value of an
 * existing key, or pushes a new node at the bucket head after growing the table through rehash
 * once size has reached threshold.
 */
package org.drarorex.fenvarel.fetch;

/**
 * Simple implementation of a subset of the {@link java.util.Map} interface
 * for use with primitive types.
 */
class ChainedHashTable {

    private transient HashEntry[] buckets;
    
    private transient int size;
    
    private float loadFactor;
    
    private int threshold;
    
    public ChainedHashTable() {
        // Capacity 20 at load 0.75 gives a threshold of 15.
        this(20, 0.75f);
    }
    
    public ChainedHashTable(int initialCapacity, float loadFactor) {
        if(initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+
                                               initialCapacity);
        if(loadFactor <= 0)
            throw new IllegalArgumentException("Illegal Load: "+loadFactor);

        // A capacity of at least 1 keeps the modulo in the index computation from dividing by
        // zero.
        if(initialCapacity==0)
            initialCapacity = 1;
        this.loadFactor = loadFactor;
        buckets = new HashEntry[initialCapacity];
        threshold = (int)(initialCapacity * loadFactor);
    }
    
    protected void rehash() {
        int oldCapacity = buckets.length;
        HashEntry[] oldMap = buckets;
        // Capacity grows to 2n+1: 20 becomes 41, and the threshold becomes (int)(41*0.75) = 30.
        // Nodes are relinked rather than copied, so each chain's order reverses.
        int newCapacity = (oldCapacity << 1) + 1;
        HashEntry[] newMap = new HashEntry[newCapacity];
        threshold = (int)(newCapacity * loadFactor);
        buckets = newMap;
        
        for (int i = oldCapacity ; i-- > 0 ;) {
            for (HashEntry o = oldMap[i] ; o != null ; ) {
                HashEntry e = o;
                o = o.next;
                // Clearing the sign bit keeps the index non-negative for negative keys.
                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public Object put(int key, Object value) {                   
        HashEntry[] tab = buckets;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (HashEntry e = tab[index] ; e != null ; e = e.next) {
            if ( e.hash == hash ) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // Checked before insertion, so with the defaults the 16th distinct key triggers growth.
        // Replacing a value never does.
        if (size >= threshold) {
            rehash();
            tab = buckets;
            index = (hash & 0x7FFFFFFF) % tab.length;
        }
   
        HashEntry e = tab[index];
        tab[index] = new HashEntry(hash, key, value, e);
        size++;
        return null;
    }
}
