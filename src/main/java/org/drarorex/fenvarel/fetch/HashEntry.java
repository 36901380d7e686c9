package org.drarorex.fenvarel.fetch;

/*
 * One entry in a bucket chain of ChainedHashTable.
 */
class HashEntry{
	/**
	 * ChainedHashTable.put stores the same int in hash and key. next links the bucket chain.
	 */
	int hash;
	int key;
	Object value;
	HashEntry next;
	protected HashEntry(int hash,int key,Object value,HashEntry next){
		this.hash=hash;
		this.key=key;
		this.value=value;
		this.next=next;
	}
}
