/*
 * A lazily created shared pool of four fixed threads; tasks beyond four running ones wait in its
 * queue.
 */
package com.elnera.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolUtils {

	private static ThreadPoolUtils instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	protected ThreadPoolUtils() {
	}

	public static synchronized ThreadPoolUtils getInstance() {
		// Synchronized, so concurrent first calls still create a single instance.
		if (instance == null) {
			instance = new ThreadPoolUtils();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
