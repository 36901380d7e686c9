/*
 * Contract for mapping string keys to int values.
 */
package org.drarorex.fenvarel.fetch;

/**
 * Interface for StringIntMap
 */
interface StringIntMapping {
    
    void put(String key,int value);
    
    int get(String key);

}
