/*
 * Builds one c3p0 connection pool for MySQL, shared by every instance through a static field, from
 * the startup parameters for URL, user and password. Each instance borrows one pooled connection
 * with connect2sql and exposes it, with six statement and six result set slots, as public fields
 * that callers fill. The expected order is construct, connect2sql, run queries through those
 * fields, then cleanupConnect2Sql, which closes all of them and hands the connection back to the
 * pool.
 */
package fennorio;

import com.jtmcode.core.JtmStartupParams;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JtmMySqlConnPoolC3p0Base {
    
    /**
     * Every constructor rewrites these static values, but the pool reads them only when it is
     * built, so later instances do not change an existing pool.
     */
    private static String connectionString = "";
    private static String username = "";
    private static String passw = "";
    
    public Connection           connection = null;
    public PreparedStatement pstatement = null, pstatement2 = null, pstatement3 = null, pstatement4 = null, pstatement5 = null, pstatement6 = null;
    public ResultSet resultSet = null, resultSet2 = null, resultSet3 = null, resultSet4 = null, resultSet5 = null, resultSet6 = null;
    
    public static final boolean A_OK   = true;
    public static final boolean FAILED = false;
    
    static ComboPooledDataSource dataSource = null;
    
    public JtmMySqlConnPoolC3p0Base(){        
        connectionString = JtmStartupParams.getInstance().getParam("mysql_connection_string", "jdbc:mysql://example.com:3306/JTM_DB").replace("'", "");
        username         = JtmStartupParams.getInstance().getParam("mysql_user", "some_user");
        passw            = JtmStartupParams.getInstance().getParam("mysql_passw", "xyz");
        try{
            // The first instance builds the pool that every instance shares. If building fails,
            // dataSource stays null and the next instance tries again.
            if(dataSource == null) dataSource = getDataSource(); // c3p0
        } catch (PropertyVetoException e) {
            e.printStackTrace();
            System.err.println("PropertyVetoException: " + e.toString());
        } // try catch
    }
    
    /**
     * Each call builds a new, separate pool from the current static values; the constructor keeps
     * only the first one that builds.
     */
    public static ComboPooledDataSource getDataSource() throws PropertyVetoException{ // c3p0
        
        /* use c3p0 connection pool with MySQL */
        ComboPooledDataSource cpds = new ComboPooledDataSource();
        cpds.setJdbcUrl(connectionString);
        cpds.setUser(username);
        cpds.setPassword(passw);        
                
        // the settings below are optional -- c3p0 can work with defaults
        cpds.setInitialPoolSize(2);
        // The pool starts with 2 connections, keeps at least 2 and grows 2 at a time up to 5, so a
        // sixth concurrent borrower waits for a return.
        cpds.setMinPoolSize(2);
        cpds.setAcquireIncrement(2);
        cpds.setMaxPoolSize(5);
        // Caps the cached prepared statements at 100 across the whole pool.
        cpds.setMaxStatements(100);
        cpds.setMaxConnectionAge(3600); // close expired connections after 1 hour
 
        return cpds;

    } // getDataSource  
    
    /**
     * A pool failure surfaces as an SQLException, so the method returns only A_OK.
     */
    public boolean connect2sql() throws SQLException { 
        // Setup the connection with the DB
        connection = dataSource.getConnection();
        return A_OK;
    } // setup               
    
    /**
     * Closes the result sets, statements and the connection,
     * returning the connection to the pool.
     */
    public void cleanupConnect2Sql(){       
        // Result sets close before their statements, and statements before the connection; each
        // close swallows its own error so the rest still run, and nulling each field makes a
        // second call do nothing.
        try {  if(resultSet !=null)   resultSet.close();  } catch (Exception e) {};
        resultSet = null;
        try {  if(resultSet2!=null)   resultSet2.close();  } catch (Exception e) {};
        resultSet2 = null;
        try {  if(resultSet3!=null)   resultSet3.close();  } catch (Exception e) {};
        resultSet3 = null;
        try {  if(resultSet4!=null)   resultSet4.close();  } catch (Exception e) {};
        resultSet4 = null;
        try {  if(resultSet5!=null)   resultSet5.close();  } catch (Exception e) {};
        resultSet5 = null;
        try {  if(resultSet6!=null)   resultSet6.close();  } catch (Exception e) {};
        resultSet6 = null;
        
        try {  if(pstatement  !=null)   pstatement.close();  } catch (Exception e) {};
        pstatement = null;
        try {  if(pstatement2 !=null)   pstatement2.close();  } catch (Exception e) {};
        pstatement2 = null;
        try {  if(pstatement3 !=null)   pstatement3.close();  } catch (Exception e) {};
        pstatement3 = null;
        try {  if(pstatement4 !=null)   pstatement4.close();  } catch (Exception e) {};
        pstatement4 = null;
        try {  if(pstatement5 !=null)   pstatement5.close();  } catch (Exception e) {};
        pstatement5 = null;
        try {  if(pstatement6 !=null)   pstatement6.close();  } catch (Exception e) {};
        pstatement6 = null;
        
        try {  if(connection !=null)   connection.close();  } catch (Exception e) {};
        connection = null;
    } // clean up connect2sql
    
} // JtmMySqlConnPoolC3p0 class
