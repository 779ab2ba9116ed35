/*
 * Fixed-capacity LIFO pool: acquire takes the instance released most recently, and release adds an
 * instance unless the pool already holds it or is full.
 */
package app.pool;

import androidx.core.util.Pools;

public class ObjectPool<T> implements Pools.Pool<T> {
	public final Object[] items;
	public       int      size;

	public ObjectPool(final int maxPoolSize)
	{
		if (maxPoolSize <= 0)
			throw new IllegalArgumentException("The max pool size must be > 0");
		items = new Object[maxPoolSize];
	}

	@Override
	public T acquire()
	{
		T t;
		if (size > 0)
		{
			Object[] objects = items;
			final int i = size - 1;
			t = (T)objects[i];
			// Clearing the slot drops the pool's reference, so only the caller holds the acquired
			// object.
			objects[i] = null;
			size = i;
			return t;
		}
		t = null;

		return t;
	}

	@Override
	public boolean release(final T instance)
	{
		int index = 0;
		final int count = size;

		int found;
		while (true)
		{
			if (index < count)
			{
				if (items[index] != instance)
				{
					++index;
					continue;
				}

				found = 1;
				break;
			}

			found = 0;
			break;
		}

		if (found != 0)
			throw new IllegalStateException("Already in the pool!");

		// With capacity 2 holding a and b, release(c) returns false and c is not kept; acquire
		// then returns b.
		if (size < items.length)
		{
			items[size] = instance;
			++size;
			return true;
		}
		else
			return false;

	}
}
