/*
 * Runs against a live MySQL server whose current database is named test, using a connection taken
 * from the shared C3P0 pool. The test checks a parameterised query, then checks that cleanup nulls
 * the result set, statement and connection fields and closes the connection. It also checks that a
 * second instance gets the same data source.
 */
package fennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

public class JtmMySqlConnPoolC3p0BaseTest {

    @Test
    public void parameterisedQueryThenCleanupReturnsConnection() throws Exception {
        JtmMySqlConnPoolC3p0Base db = new JtmMySqlConnPoolC3p0Base();
        try {
            assertTrue(db.connect2sql());
            // Kept aside because cleanup sets the field to null.
            Connection pooled = db.connection;
            db.pstatement = db.connection.prepareStatement("SELECT ? + 1, DATABASE()");
            db.pstatement.setInt(1, 41);
            db.resultSet = db.pstatement.executeQuery();
            assertTrue(db.resultSet.next());
            assertEquals(42, db.resultSet.getInt(1));
            assertEquals("test", db.resultSet.getString(2));

            db.cleanupConnect2Sql();
            assertNull(db.resultSet);
            assertNull(db.pstatement);
            assertNull(db.connection);
            assertTrue(pooled.isClosed());
            // A new instance, as one a task or request makes, draws on the same pool.
            assertSame(db.dataSource, new JtmMySqlConnPoolC3p0Base().dataSource);
        } finally {
            // Closes the pool even when an assertion above fails.
            db.dataSource.close();
        }
    }
}
