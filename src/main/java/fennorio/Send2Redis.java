/*
 * Stores an HTML string in Redis under a key for ten minutes, borrowing a pooled connection
 * through the base class.
 */
package fennorio;

public class Send2Redis extends JtmJedisBase {
    
  public boolean saveForPrinting(String key, String html) {
    
        boolean OK = false;        
        try {
            jedis = getJedis();
            jedis.set(key, html);
            jedis.expire(key, 600L); // 10 minutes (set expiry)
            OK = true;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            ex.printStackTrace();
            // The finally block still runs after this return, so the connection goes back on
            // failure too.
            return OK;
        } finally{
            cleanupJedis();
        } // try catch
        return OK;
   
    } // saveForPrinting
    
}
