package com.obretor.toolkit.core.threading;

import java.util.concurrent.locks.ReentrantLock;

/**
 * lock(), tryLock() and unlock() of a reentrant lock: the thread holding it may lock it again and
 * must unlock it as many times.
 */
public class Mutex extends ReentrantLock {
}
