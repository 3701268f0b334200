package app.rx;

import io.reactivex.functions.Function;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

/**
 * Optional hooks for scheduler factory methods.
 * <p>
 * The hooks receive the original scheduler or its callable as input and
 * may return a different Scheduler.
 */
public final class SchedulerPlugins {

    /**
     * Volatile, and read once into a local before use, so a concurrent change between the null
     * check and the call cannot cause a NullPointerException.
     */
    private volatile static Function initHandler;

    private volatile static Function scheduleHandler;

    /** Utility class. */
    private SchedulerPlugins() {
        throw new AssertionError("No instances.");
    }

    /**
     * Calls the given function with the given value and returns the result.
     */
    static Object applyFunction(Function f, Object t) {
        try {
            return f.apply(t);
        } catch (Throwable e) {
            // Runtime exceptions and errors are rethrown as they are, and checked exceptions are
            // wrapped in a RuntimeException.
            throw Exceptions.propagate(e);
        }
    }

    /**
     * Calls the given function with the callable and returns the resulting scheduler.
     */
    static Scheduler applySchedulerFunction(Function f,
                                            Callable callable) {
        // A handler that returns null is rejected here instead of handing null to the caller.
        Scheduler scheduler = (Scheduler)applyFunction(f, callable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    /**
     * Calls the default Callable.
     */
    static Scheduler callSchedulerSupplier(Callable s) {
        // The NullPointerException below is thrown inside the try, and propagate rethrows it
        // unchanged.
        try {
            Scheduler scheduler = (Scheduler) s.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Creates the scheduler from the given callable, passing it through the init handler if one is set.
     *
     * @param scheduler callable that supplies the scheduler
     * @return scheduler
     */
    public static Scheduler createScheduler(final Callable scheduler) {

        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        Function f = initHandler;

        // With no handler the callable is invoked directly. With a handler, the handler receives
        // the callable itself and must produce the scheduler.
        if (f == null) {
            return callSchedulerSupplier(scheduler);
        }
        return applySchedulerFunction(f, scheduler);
    }

    /**
     * Passes the supplied scheduler through the schedule handler if one is set.
     *
     * @param scheduler scheduler
     * @return scheduler
     */
    public static Scheduler onScheduler(final Scheduler scheduler) {

        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        Function f = scheduleHandler;

        if (f == null) {
            return scheduler;
        }
        return (Scheduler)applyFunction(f, scheduler);
    }
}
