/*
 * Tests the ActiveMQ wrapper against an in-memory broker that starts once for the class on a free
 * local port. A broker plugin counts the sessions the broker holds open. The first test checks
 * that messages come back in sending order, that queue size and browse counts agree, and that the
 * wrapper reconnects after cleanupConnection2activemq. The second test points a wrapper at a port
 * where nothing listens and expects a false send, a set errorMsg and a null receive.
 */
package fennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.command.SessionInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JtmActiveMqBaseTest {

    private static BrokerService broker;
    private static String brokerUrl;
    /**
     * Static and shared by both tests; only the first test's wrapper reaches this broker, so only
     * it moves these counts.
     */
    private static final AtomicInteger openSessions = new AtomicInteger(), mostOpenSessions = new AtomicInteger();

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new BrokerService();
        // With no persistence the queues live in memory, so each run starts with Q1 empty.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Counts the sessions the broker holds open, and the most held at once.
        broker.setPlugins(new BrokerPlugin[] { next -> new BrokerFilter(next) {
            public void addSession(ConnectionContext context, SessionInfo info) throws Exception {
                super.addSession(context, info);
                // The peak is raised only after the broker has accepted the session; with one
                // session open the peak stays 1, and a second one opened before the first closed
                // would lift it to 2.
                mostOpenSessions.accumulateAndGet(openSessions.incrementAndGet(), Math::max);
            }
            public void removeSession(ConnectionContext context, SessionInfo info) throws Exception {
                super.removeSession(context, info);
                openSessions.decrementAndGet();
            }
        } });
        // Port 0 lets the system pick a free port, and the publishable string carries the port
        // actually chosen.
        brokerUrl = broker.addConnector("tcp://127.0.0.1:0").getPublishableConnectString();
        broker.start();
        // Blocks until the broker accepts connections, so the first test does not race its
        // startup.
        broker.waitUntilStarted();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.stop();
    }

    @Test(timeout = 30000)
    public void sendCountBrowseThenReceiveInOrderAndReconnect() {
        // The URL is passed wrapped in single quotes; the sends below pass only if the wrapper
        // accepts that form.
        JtmActiveMqBase mq = new JtmActiveMqBase("'" + brokerUrl + "'");
        assertTrue(mq.send2activemq("Q1", "first"));
        assertTrue(mq.send2activemq("Q1", "second"));
        assertTrue(mq.send2activemq("Q1", "third"));
        assertEquals(3, mq.getQueueSize("Q1"));
        // Browsing reads without consuming, so the size falls only once the receive below runs.
        assertEquals(3, mq.browseMsgs("Q1"));

        assertEquals("first", mq.receiveFromActivemq("Q1"));
        assertEquals(2, mq.getQueueSize("Q1"));
        assertEquals("second", mq.receiveFromActivemq("Q1"));
        assertEquals("third", mq.receiveFromActivemq("Q1"));
        assertEquals(0, mq.getQueueSize("Q1"));
        // After calls that all succeeded, errorMsg is the empty string, not null.
        assertEquals("", mq.errorMsg);
        // Each call closes the session it opened before the next one opens.
        assertEquals(1, mostOpenSessions.get());

        // The next send has to open a fresh connection on its own.
        mq.cleanupConnection2activemq();
        assertTrue(mq.send2activemq("Q1", "after cleanup"));
        assertEquals(1, mq.getQueueSize("Q1"));
        assertEquals("after cleanup", mq.receiveFromActivemq("Q1"));
        mq.cleanupConnection2activemq();
    }

    @Test(timeout = 30000)
    public void sendToAbsentBrokerFailsWithErrorMsg() throws Exception {
        int port;
        // The socket is closed on leaving the block, so nothing listens on that port and the
        // connect is refused.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        JtmActiveMqBase mq = new JtmActiveMqBase("tcp://127.0.0.1:" + port);
        assertFalse(mq.send2activemq("Q1", "lost"));
        // Only the prefix is checked; the rest of the message is not.
        assertTrue(mq.errorMsg.startsWith("connect to ActiveMQ failed"));
        assertNull(mq.receiveFromActivemq("Q1"));
    }
}
