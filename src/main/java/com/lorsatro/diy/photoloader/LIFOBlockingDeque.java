package com.lorsatro.diy.photoloader;

import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

/**
 * Task queue of the loader pool: offer puts a task at the head, so the pool runs the newest task
 * first.
 */
public class LIFOBlockingDeque<T> extends LIFOLinkedBlockingDeque<T> {

}
