package fennorio;

import com.jtmcode.core.JtmStartupParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisException;

public class JtmJedisBase {
    /**
     * Settings are read once when the class loads. A non-numeric port or DB value makes class
     * initialization fail.
     */
    private static JtmStartupParams params = JtmStartupParams.getInstance();
    private static final String redisHost = params.getParam("redis_socket", "192.168.1.113");
    private static final int redisPort = Integer.parseInt(params.getParam("redis_port", "6000"));
    private static final String redisPassword = params.getParam("redis_password", "");
    private static final int redisDB  = Integer.parseInt(params.getParam("redis_DB","0"));
    private static final String startedTS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date());
    private static String aliveTopic;
    
    private static JedisPool pool = null;
    public Jedis jedis = null;
    
    public JtmJedisBase(){ // constructor
        // The first instance builds the pool that every instance shares. A timeout of 0 lets socket
        // operations wait without limit.
        if(pool == null) pool = new JedisPool(new JedisPoolConfig(), redisHost ,redisPort,0);
        aliveTopic = "ALIVE:" + params.serviceName +":" +  JtmGeneral.getInst().getPID();
    } // constructor

    private void setupRedis(Jedis jedis) {
        if(!jedis.isConnected()) return; // not connected
        try{
            // Auth must come before select, because a password-protected server rejects other
            // commands until authenticated. DB 0 is the default and needs no select.
            if (!"".equals(redisPassword)) jedis.auth(redisPassword);
            if (redisDB != 0) jedis.select(redisDB);
            jedis.clientSetname(params.serviceName); // when you see "CONNECTIONS" with CL list from the redis monitor
        } catch (JedisException je) {
            System.err.println(je.toString());
            throw je;
        } // try catch
    } // auth and select database                 
    
    /**
     * This method opens a connection to redis and makes an
     * 'ALIVE' redis entry.
     * Returned jedis object is closed and clean
     * before opening a new connection with redis.
     * NOTE: remember to call jedis.close() before reopening 
     * connection with redis to avoid pool exhaustion
     * @return jedis object
     */
    public Jedis getJedis(){
        
        // Any Jedis held from a previous call is returned to the pool first.
        cleanupJedis();
        boolean exceptionFound = false;
        // At most two attempts. Setting retryCnt to 9 ends the loop after a success.
        for(int retryCnt = 0; retryCnt <=1; retryCnt++){
            exceptionFound = false; 
            
            try {
                    jedis = pool.getResource();
                    setupRedis(jedis); // custom - app specific
                    jedis.select(15); // ALIVE entries are kept in database 15
                          String stringTS = "{\"startedTS\":\"" + startedTS + "\"," +
                                             "\"recentTS\":\""  + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date())) + "\"}";
                    jedis.set(aliveTopic, stringTS);
                    // Switches back so the caller works in the configured database, not database
                    // 15.
                    jedis.select(redisDB);
                    retryCnt = 9; // to break out of loop
                    exceptionFound = false;
            } catch (Exception ex) {
                System.err.println(ex.toString());
                exceptionFound = true;
            } finally{
                if(exceptionFound) cleanupJedis();
            } // try - catch - finnally
        } // for loop
        
        // Reached only when both attempts failed.
        if(exceptionFound) throw new JedisConnectionException("call to pool.getResource() failed");
        
        return jedis;
    } // getJedis
    
    public void cleanupJedis(){
        // Closing a pooled Jedis returns it to the pool.
        if(jedis != null){ jedis.close(); jedis = null;};
    } // cleanup jedis    
    
} // JtmJedisBase class
