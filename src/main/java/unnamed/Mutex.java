package unnamed;

/**
 * A lock that one thread takes and another may wait on; not reentrant.
 */
public final class Mutex
{
	private boolean locked;

	public final synchronized void lock()
	{
		while (locked)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// keep waiting for the lock
			}
		}
		locked = true;
	}

	public final synchronized void unlock()
	{
		locked = false;
		notify();
	}
}
