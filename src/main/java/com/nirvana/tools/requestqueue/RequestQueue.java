/*
 * Keeps, under one lock, a map from each running key to the requests waiting on that run.
 * pushRequest either joins an existing list or creates one and starts a run. execute produces a
 * single result, removes the key's list under the lock, and hands that one result to every listed
 * request in order. The order matters: a request arriving after the removal starts a fresh run.
 */
package com.nirvana.tools.requestqueue;

import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 请求队列：在工作线程执行请求任务，超过请求的超时时间时改用任务的 onTimeout 结果；
 * 同 key 请求执行中再加入的请求不再执行，等前一个的结果（USE_PREV），
 * 回调按 LIST（全部回调）或 COVER（只回调最后加入的）进行。
 */
public class RequestQueue {
    private static final RequestQueue INSTANCE = new RequestQueue();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A key is present from the start of its run until execute removes it. Every access holds this
     * map's lock.
     */
    private final Map<String, List<Request<?>>> running = new HashMap<>();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public <T> void pushRequest(final Request<T> request) {
        String key = request.getKey();
        synchronized (running) {
            List<Request<?>> waiting = running.get(key);
            if (waiting != null && request.executeStrategy == ExecuteStrategy.USE_PREV) {
                if (request.callbackStrategy == CallbackStrategy.COVER) {
                    // COVER drops every request queued so far, including the one that started the
                    // run. So for A then B then C pushed under COVER, only C is called back.
                    waiting.clear();
                }
                waiting.add(request);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(request);
            running.put(key, waiting);
        }
        // The run starts outside the lock, so the lock covers only the map update.
        executor.execute(() -> execute(request));
    }

    private <T> void execute(Request<T> request) {
        T response;
        // The callable runs on a second pool thread while this one blocks in get, so each run
        // occupies two threads.
        Future<T> future = executor.submit(request.targetCallable);
        try {
            response = request.responseClass.cast(future.get(request.timeout, TimeUnit.MILLISECONDS));
        } catch (TimeoutException e) {
            // cancel(true) interrupts the callable's thread, and onTimeout supplies the result
            // instead.
            future.cancel(true);
            response = request.responseClass.cast(request.targetCallable.onTimeout());
        } catch (Exception e) {
            // Any other failure, such as the callable throwing or a failed cast, delivers null.
            response = null;
        }
        List<Request<?>> waiting;
        synchronized (running) {
            // Removing the key inside the lock ends the run. A same-key request pushed after this
            // point starts a new run rather than joining a list that will not be delivered.
            waiting = running.remove(request.getKey());
        }
        // Callbacks run outside the lock on the pool thread, not on the thread that pushed the
        // request.
        for (Request<?> r : waiting) {
            deliver(r, response);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Object response) {
        if (request.callback != null) {
            // Erasure means this cast is not checked at runtime; the callback receives whatever
            // object the run produced.
            request.callback.onResult((T) response);
        }
    }
}
