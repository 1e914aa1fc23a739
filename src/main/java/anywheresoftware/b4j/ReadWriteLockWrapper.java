/*
 * Exposes a ReentrantReadWriteLock and a nested AtomicInteger counter to B4A code. Initialize must
 * create the wrapped object before the other methods are used.
 */
package anywheresoftware.b4j;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@BA.ShortName("ReadWriteLock")
@BA.Version(1.00f)
public class ReadWriteLockWrapper extends AbsObjectWrapper<ReentrantReadWriteLock> {
	public void Initialize() {
		setObject(new ReentrantReadWriteLock());
	}
	@BA.ShortName("AtomicInteger")
	public static class AtomicIntegerWrapper extends AbsObjectWrapper<AtomicInteger> {
		public void Initialize() {
			setObject(new AtomicInteger());
		}
		/**
		 * Returns the value after the change; from a new counter at 0, Increment returns 1.
		 */
		public int Increment() {
			return getObject().incrementAndGet();
		}
		public int Decrement() {
			return getObject().decrementAndGet();
		}
		public int Value() {
			return getObject().get();
		}
	}
	public void ReadLock() {
		getObject().readLock().lock();
	}
	/**
	 * Each release must follow a matching lock by the same thread; unlocking a lock the thread
	 * does not hold throws IllegalMonitorStateException.
	 */
	public void ReadRelease() {
		getObject().readLock().unlock();
	}
	public void WriteLock() {
		getObject().writeLock().lock();
	}
	/**
	 * The write lock is reentrant, so a thread that locked it twice must release it twice.
	 */
	public void WriteRelease() {
		getObject().writeLock().unlock();
	}
}
