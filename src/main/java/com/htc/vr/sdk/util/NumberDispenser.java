package com.htc.vr.sdk.util;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Hands out serial numbers in increasing order and lets each holder wait until its number reaches
 * the front of the queue, so callers proceed one at a time in the order they took numbers.
 */
public class NumberDispenser {
    private static String TAG = "NumberDispenser";

    /**
     * Never assigned here, so it stays 0; 0 is never issued as a serial because numbering starts
     * at 1.
     */
    public static int InvalidNumber;

    private final Object lock = new Object();

    // Queue
    private Queue<Integer> mNumTaskQueue;

    // Expired Task list.
    private Queue<Integer> mExpiredList;

    // Count for times of dispatching task number.
    private int mCount;

    // Maximum number of times.
    private static int MaximumNumberOfTimes = 10;

    private int mCurrentTaskNumber;
    private int mSequenceNumber;

    public NumberDispenser() {
        mNumTaskQueue = new LinkedList<>();
        mExpiredList = new LinkedList<>();

        mCount = 0;
        mCurrentTaskNumber = 0;
        mSequenceNumber = 0;
    }

    public void release() {
        synchronized (lock) {
            mNumTaskQueue.clear();
            mExpiredList.clear();
            mCount = 0;
        }
    }

    public boolean isEmptyTaskNumber() {
        return mNumTaskQueue.isEmpty();
    }

    /**
     * Check for the task number is expired.
     * @return
     *        true: expired
     *        false: NOT expired
     */
    public boolean isExpiredTaskNumber() {
        // The front number counts as expired once the peeks since the last removal exceed ten per
        // queued number. For example, with 3 numbers queued it expires after more than 30 peeks.
        return (mCount > getCountInQueue() * MaximumNumberOfTimes);
    }

    public int getCountInQueue() {
        return mNumTaskQueue.size();
    }

    /**
     * Peek Integer data without removing it from Queue
     * @return
     *        valid Integer value, otherwise return {@link #InvalidNumber}
     */
    private Integer peekTaskNumber() {
        if (isEmptyTaskNumber()) {
            return InvalidNumber;
        }

        synchronized (lock) {
            // An expired front number is moved to the expired list and dropped from the queue, so
            // waiters behind it can proceed. Its own waiter finds it in the expired list and gives
            // up. The check and the removal hold the lock, so two waiters expire one number.
            if (isExpiredTaskNumber()) {
                Integer front = mNumTaskQueue.peek();
                pushExpiredItem(front);
                removeTaskNumber(front);
                if (isEmptyTaskNumber()) {
                    return InvalidNumber;
                }
            }

            // If current waiting thread did not wait successfully, while other thread got the wrong
            // thread number.
            mCount++;

            Integer front = mNumTaskQueue.peek();
            if (front == null) {
                return InvalidNumber;
            }

            mCurrentTaskNumber = front;

            return front;
        }
    }

    public void removeTaskNumber(Integer data) {
        synchronized (lock) {
            mNumTaskQueue.remove(data);
            mCount = 0;
        }
    }

    public int getCurrentSerialNumber() {
        return mSequenceNumber;
    }

    public int getNextSerialNumber() {
        synchronized (lock) {
            int next = 1;
            // Wraps from Integer.MAX_VALUE back to 1 instead of overflowing to a negative number.
            if (mSequenceNumber < Integer.MAX_VALUE) {
                next = mSequenceNumber + 1;
            }
            mSequenceNumber = next;
            // Queued under the same lock as the increment, so numbers enter the queue in the order
            // they were issued.
            mNumTaskQueue.add(mSequenceNumber);
            return mSequenceNumber;
        }
    }

    private void pushExpiredItem(int sequenceNumber) {
        synchronized (lock) {
            mExpiredList.add(sequenceNumber);
        }
    }

    private boolean checkExpiredNum(int sequenceNumber) {
        boolean result = false;
        if (mExpiredList.contains(sequenceNumber)) {
            result = true;
            synchronized (lock) {
                mExpiredList.remove(Integer.valueOf(sequenceNumber));
            }
        }

        return result;
    }

    /**
     * Block the thread until the desired sequence number is matched
     * @param sequence_number the desired sequence number
     * @return true for expired number and thread suspended, false for the number is not expired in
     * the input sequence number.
     */
    public boolean waitForSerialNumber(int sequence_number) {
        // Spins with yield rather than blocking. It returns false when the number comes up, and
        // also when the queue empties first.
        while (isEmptyTaskNumber() == false) {
            int front = peekTaskNumber();
            if (sequence_number == front) {
                // Removing its own number advances the queue and resets the peek count for the
                // next waiter.
                removeTaskNumber(front);
                break;
            }

            // Checked on every pass, so a waiter whose number another thread expired stops instead
            // of spinning.
            if (checkExpiredNum(sequence_number)) {
                Log.e(TAG, "Error: The SerialNumber(" + sequence_number + ") is expired. thread suspend.");
                return true;
            }

            Thread.yield();
        }
        return false;
    }
}
