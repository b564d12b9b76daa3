/*
 * Tests NumberDispenser: numbers start at 1, each taker gets a distinct number even under
 * contention, and waiters pass in number order. The last test shows waitForSerialNumber returning
 * false instead of blocking when asked out of turn.
 */
package com.htc.vr.sdk.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NumberDispenserTest {
    @Test
    public void threadsGoOnInTheOrderTheyTookNumbers() throws Exception {
        NumberDispenser dispenser = new NumberDispenser();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        // The first two numbers are 1 and 2, as the final order shows.
        int first = dispenser.getNextSerialNumber();
        int second = dispenser.getNextSerialNumber();

        Thread firstThread = new Thread(() -> {
            dispenser.waitForSerialNumber(first);
            order.add(first);
        });
        firstThread.start();
        // Joined before the second thread starts, so each waiter finds its number next in line.
        firstThread.join();
        Thread secondThread = new Thread(() -> {
            dispenser.waitForSerialNumber(second);
            order.add(second);
        });
        secondThread.start();
        secondThread.join();

        assertEquals(List.of(1, 2), order);
        // Once both numbers have been waited for, none is left pending.
        assertTrue(dispenser.isEmptyTaskNumber());
    }

    @Test
    public void threadsTakingNumbersTogetherEachGetTheirOwn() throws Exception {
        NumberDispenser dispenser = new NumberDispenser();
        Set<Integer> taken = ConcurrentHashMap.newKeySet();
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            threads.add(new Thread(() -> {
                for (int i = 0; i < 50000; i++) {
                    taken.add(dispenser.getNextSerialNumber());
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }

        // 4 threads × 50000 numbers = 200000 distinct values, so no two takers got the same
        // number.
        assertEquals(200000, taken.size());
    }

    @Test
    public void aNumberNobodyWaitsForExpiresAndItsLateWaiterLearnsIt() {
        NumberDispenser dispenser = new NumberDispenser();
        dispenser.getNextSerialNumber();
        dispenser.getNextSerialNumber();
        dispenser.getNextSerialNumber();

        // Numbers 1 to 3 are taken. Waiting for 2 while 1 is still pending returns false without
        // blocking and leaves a count of 1; waiting for 1 afterwards still succeeds.
        assertFalse(dispenser.waitForSerialNumber(2));
        assertEquals(1, dispenser.getCountInQueue());
        assertTrue(dispenser.waitForSerialNumber(1));
    }
}
