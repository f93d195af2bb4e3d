package com.a.a.common;

import java.util.Vector;

public abstract class ObjectPool<T> {

	private int createdCount;
	private T current;
	private int minSize, maxSize;
	private Vector<T> pool;

	public ObjectPool(int minSize, int maxSize) {
		createdCount = 0;
		pool = new Vector<T>();
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	public void release(T obj) {
		pool.addElement(obj);
		synchronized (this) {
			notifyAll();
		}
	}

	/**
	 * Creates new objects while the pool holds at most minSize and fewer than maxSize+1 were made;
	 * past that, waits until releases fill the pool past minSize (null if the waiting thread is
	 * interrupted, its interrupt kept). Objects handed out are read with firstElement and not
	 * removed from the pool.
	 */
	public synchronized T getObject() {
		if (pool.size() <= minSize) {
			if (createdCount <= maxSize) {
				current = create();
				++createdCount;
			} else {
				while (pool.size() <= minSize) {
					try {
						wait();
					} catch (InterruptedException e) {
						System.out.println(e.getMessage());
						e.printStackTrace();
						Thread.currentThread().interrupt();
						return null;
					}
				}
				current = pool.firstElement();
			}
		} else {
			current = pool.firstElement();
		}

		return current;
	}

	public abstract T create();
}
