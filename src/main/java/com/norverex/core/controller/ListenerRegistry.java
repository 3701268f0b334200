package com.norverex.core.controller;

import com.norverex.common.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe set of listeners held through weak references, so registering does not keep a
 * listener alive.
 */
public class ListenerRegistry<L>
{
	private final String tag= ListenerRegistry.class.getSimpleName();

	private final ConcurrentLinkedQueue<WeakListenerRef<L>> listeners= new ConcurrentLinkedQueue<>();

	private void removeCollected() {
		// Drops entries whose listener has been garbage collected.
		listeners.removeIf(ledger -> isCollected(ledger));
	}

	private static <T>boolean isCollected(WeakListenerRef<T> ref) {
		return ref.get() == null;
	}

	public void addListener(L listener)
	{
		Logger.debug(tag, "addListener: ");
		WeakListenerRef<L> ref= new WeakListenerRef<>(listener);
		// contains relies on WeakListenerRef.equals, which compares the listeners themselves.
		// Adding an equal listener twice is therefore ignored.
		if(!listeners.contains(ref))
		{
			listeners.add(ref);

			Logger.debug(tag, "added listener " + listener.getClass().getSimpleName() + " (total: " + listeners.size() + ")");
		}
		removeCollected();
	}

	/**
	 * Apply an action to all the listeners. Invalid listeners (previously GC'd)
	 * will be removed from the registry.
	 * @param action The action to apply
	 */
	public void forEachListener(ListenerAction<L> action) {
		Logger.debug(tag, "performAction: ");
		Iterator<WeakListenerRef<L>> it = listeners.iterator();
		L listener;

		// The queue's iterator is weakly consistent. Listeners added or removed during the loop
		// may or may not be visited, and no ConcurrentModificationException is thrown.
		while (it.hasNext()) {
			listener = it.next().get();

			if (listener != null) {
				try {
					// Catching Throwable keeps one failing listener from stopping the rest. The
					// error is only logged.
					action.accept(listener);
				} catch (Throwable e) {
					Logger.error(tag, "performAction()", e);
				}
			} else {
				// Listener has been GC'd
				it.remove();

				Logger.debug(tag, "removed invalid listener (total: " + listeners.size() + ")");
			}
		}
	}

	public boolean removeListener(L listener)
	{
		boolean removed= listeners.remove(new WeakListenerRef<>(listener));
		if(removed)
		{
			Logger.debug(tag, "removed listener " + listener.getClass().getSimpleName() + " (total: " + listeners.size() + ")");
		}
		removeCollected();
		return removed;
	}

	/**
	 * A generic weak listener reference. This class is used to ensure listeners in the
	 * registry that go out of scope in client code are eventually GC'd.
	 *
	 * @param <T> The listener type
	 */
	private static class WeakListenerRef<T> extends WeakReference<T> {
		private static final String TAG= "e$b";

		private WeakListenerRef(T listener) {
			super(listener);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}

			WeakListenerRef<T> that = (WeakListenerRef<T>)obj;

			T l1= this.get();
			T l2= null;
			try
			{
				l2= that.get();
			}
			catch(ClassCastException e)
			{
				Logger.error(TAG, "equals: ", e);
			}

			// Two refs whose listeners have both been collected compare equal, since both
			// referents are null.
			return Objects.equals(l1, l2);
		}

		@Override
		public int hashCode() {
			T listener = this.get();

			if (listener != null) {
				// Objects.hash of one value gives 31 plus its hash, so a listener hashing to 5
				// yields 36.
				return Objects.hash(listener.hashCode());
			}

			// All collected refs hash to -1, consistent with equals treating them as equal.
			return -1;
		}
	}

	/**
	 * This functional interface exist as part of this class for performing
	 * actions on listeners in the registry.
	 *
	 * @param <L> The listener type
	 */
	public interface ListenerAction<L> {
		void accept(L listener);
	}
}
