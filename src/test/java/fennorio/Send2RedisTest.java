/*
 * Saves HTML through Send2Redis, then reads it back over a direct Jedis connection built from the
 * same startup settings. The test checks the stored value and its ten-minute expiry, and that
 * repeated instances leave a single client named after the service. It also checks the JSON alive
 * entry in database 15.
 */
package fennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jtmcode.core.JtmStartupParams;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class Send2RedisTest {

    @Test
    public void saveForPrintingKeepsHtmlTenMinutesAndLeavesAliveEntry() {
        JtmStartupParams params = JtmStartupParams.getInstance();
        // The PID in the key keeps separate test processes from overwriting each other.
        String key = "test:print:" + JtmGeneral.getInst().getPID();
        assertTrue(new Send2Redis().saveForPrinting(key, "<html><body>invoice</body></html>"));

        try (Jedis jedis = new Jedis(params.getParam("redis_socket", ""),
                Integer.parseInt(params.getParam("redis_port", "")))) {
            jedis.select(Integer.parseInt(params.getParam("redis_DB", "")));
            assertEquals("<html><body>invoice</body></html>", jedis.get(key));
            long ttl = jedis.ttl(key);
            // A TTL of 591 to 600 allows about nine seconds between the save and this check.
            assertTrue("ttl " + ttl, ttl > 590 && ttl <= 600);
            jedis.del(key);

            // Instances made one after another share one pool, and so one idle connection.
            for (int i = 0; i < 3; i++) assertTrue(new Send2Redis().saveForPrinting(key, "<html></html>"));
            jedis.del(key);
            // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
            // number of matches: one match gives 2 pieces, hence 1.
            assertEquals(1, jedis.clientList().split(" name=" + params.serviceName + " ", -1).length - 1);

            jedis.select(15);
            // Built as ALIVE:, the service name, a colon, then the PID.
            String aliveKey = "ALIVE:" + params.serviceName + ":" + JtmGeneral.getInst().getPID();
            String alive = jedis.get(aliveKey);
            jedis.del(aliveKey);
            assertTrue(alive, alive.startsWith("{\"startedTS\":\"") && alive.contains("\"recentTS\":\""));
        }
    }
}
