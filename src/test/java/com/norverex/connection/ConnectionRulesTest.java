/*
 * Unit tests for two socket-layer pieces: PermitPool, checked call by call, and TimeoutAck, which
 * answers its listener once and passes its request to the removal callback. Each test gets a fresh
 * removed list and a fixed request.
 */
package com.norverex.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the socket layer rests on: the emit permits and a request's time-out. */
public class ConnectionRulesTest {

    private final List<RequestInfo> removed = new ArrayList<>();
    private final RequestInfo request = new RequestInfo() {
        public String getName() { return "group profile"; }
        public JSONObject getJSONContent() { return new JSONObject(); }
    };

    @Test
    public void permitPoolHandsOutUpToItsLimit() {
        // With a limit of 2, isAllowed is false at first. isExhausted then returns true twice and
        // false on the third call, after which isAllowed turns true and isExhausted is true again.
        RateLimit pool = new PermitPool(2);
        assertFalse(pool.isAllowed());
        assertTrue(pool.isExhausted());
        assertTrue(pool.isExhausted());
        assertFalse(pool.isExhausted());
        assertTrue(pool.isAllowed());
        assertTrue(pool.isExhausted());
    }

    @Test
    public void timeOutAnswersEmptyAndDropsTheLateResponse() throws Exception {
        SocketConnectionTest.Answers answers = new SocketConnectionTest.Answers();
        TimeoutAck ack = new TimeoutAck(removed::add, request, answers, 50);
        ack.startTimeoutTimer();
        // The timer fires after 50 ms with an empty answer. The late call and the 100 ms wait then
        // show that no second answer reaches the listener.
        assertEquals(0, answers.next().length);
        ack.call("late");
        Thread.sleep(100);
        assertNull(answers.got.poll());
        assertEquals(List.of(request), removed);
    }

    @Test
    public void responseBeforeTheTimeOutStopsIt() throws Exception {
        SocketConnectionTest.Answers answers = new SocketConnectionTest.Answers();
        TimeoutAck ack = new TimeoutAck(removed::add, request, answers, 50);
        ack.startTimeoutTimer();
        ack.call("answer");
        // The answer arrives as sent, and the timer, stopped by it, adds nothing within 150 ms.
        assertArrayEquals(new Object[] {"answer"}, answers.next());
        Thread.sleep(150);
        assertNull(answers.got.poll());
        // Both paths pass the request exactly once to the removal callback.
        assertEquals(List.of(request), removed);
    }
}
