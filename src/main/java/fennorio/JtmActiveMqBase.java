package fennorio;

import java.util.Date;
import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Wraps one JMS connection to ActiveMQ. The connection opens on first use and is reused until
 * cleanupConnection2activemq clears it.
 */
public class JtmActiveMqBase {

    private ActiveMQConnectionFactory connectionFactory = null;
    private Connection    connection = null;
    private Session       session = null;
    private Destination   destination = null; 
    private MessageProducer producer = null;
    
    private static final boolean A_OK   = true;
    private static final boolean FAILED = false;
    private String connectionString = "";
    /**
     * 1800000 ms is 30 minutes, used as the time to live of every message sent.
     */
    private long timeToLiveMS = 1800000; // default is 30 minutes
    /**
     * Each call resets this at its start, so it describes only the most recent failure and is
     * empty after a success.
     */
    public String errorMsg = "";
    
    public JtmActiveMqBase(String activemq_connection_string){
       // Single quotes are stripped so that a quoted config value still parses as a broker URL.
       connectionString = activemq_connection_string.replace("'", ""); 
    } // constructor
                
    public boolean connect2activemq() {
    
        errorMsg = "";
        // An existing connection is reused as is. Call cleanupConnection2activemq first to force a
        // new one.
        if(connection !=null){
          return A_OK;
        } //if connection != null
   
        // Create a ConnectionFactory
        try {        
            connectionFactory = new ActiveMQConnectionFactory(connectionString);
            
            // Create a Connection
            connection = connectionFactory.createConnection();
            connection.start();
            return A_OK;
        } catch (Exception e) {
            System.err.println("connect to activemq failed, " + connectionString);
            System.err.println("Caught: " + e.toString());
            e.printStackTrace();
            errorMsg = "connect to ActiveMQ failed, " + connectionString +" Err: " + e.toString();
            cleanupConnection2activemq(); // a connection that failed to start is closed, so the next call tries again
            return FAILED;
        } // try-catch
               
    } // connect2activemq
    
    public boolean send2activemq(String QName, String text) {
        
        // Connects on first use. If that fails, errorMsg keeps the connect error, because it is
        // cleared only after this check.
        if(connection == null && !connect2activemq()) return FAILED;
        errorMsg = "";
        // Each call opens a new session and producer and overwrites the fields.
        try {
            // Create a Session
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

            // Create the destination (Topic or Queue)
            destination = session.createQueue(QName);

            // Create a MessageProducer from the Session to the Topic or Queue
            producer = session.createProducer(destination);
            // Persistent messages are stored by the broker and survive a broker restart.
            producer.setDeliveryMode(DeliveryMode.PERSISTENT);
            producer.setTimeToLive(timeToLiveMS); // message still in activemq after this may be lost

            // Create a text message
            TextMessage message = session.createTextMessage(text);
            producer.send(message); // send message to activemq
            return A_OK;
        }
        catch (Exception e) {
            System.err.println("send2activemq failed, " + connectionString);
            System.err.println("Caught: " + e.toString());
            e.printStackTrace();
            errorMsg = "Send to ActiveMQ failed, " + connectionString +" Err: " + e.toString();
            return FAILED;
        } finally {
            // The session closes with what it opened, so sessions do not pile up on the connection.
            try {  if(session !=null)   session.close();  } catch (Exception e) {};
        } // try - catch - finally
    } // send2activemq
    
    public String receiveFromActivemq(String QName) {
       
        if(connection == null && !connect2activemq()) return null;
        errorMsg = "";
        
        try {
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            
            // Create the destination (Topic or Queue)
            destination = session.createQueue(QName);

            // Create a MessageConsumer 
            MessageConsumer consumer = session.createConsumer(destination);

            // receive() with no timeout blocks until a message arrives. It returns null only when
            // the consumer is closed, for example by closing the connection.
            Message message = consumer.receive();  
            if(message == null){
                System.err.println("receiveFromActivemq returned NULL, ActiveMq maybe down, " + connectionString);
                return null;
            } // if message is NULL // must retun NULL for caller to know ActiveMq is down
            
            // A non-text message is still consumed and acknowledged. Null is then returned with
            // errorMsg left empty.
            if (message instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message;
                return textMessage.getText();
            } //  if (message instanceof TextMessage)

        } catch (Exception e) {
            System.err.println("receiveFromActivemq failed, " + connectionString);
            System.err.println("Caught: " + e);
            e.printStackTrace();
            errorMsg = "Receive from ActiveMQ failed, " + connectionString + " Err: " + e.toString();
        } finally {
            // Closing the session closes the consumer, which hands the messages prefetched beyond this
            // one back to the queue, so that the consumer of the next call is given them.
            try {  if(session !=null)   session.close();  } catch (Exception e) {};
        }
        
        return null;
        
    } // receiveFromActiveMq
     
    /**
     * Counts by walking a browser over the queue, so messages stay in place. It returns 0 both for
     * an empty queue and on error, so check errorMsg to tell them apart. It does not connect
     * first, so connect2activemq must already have succeeded.
     */
    public int getQueueSize(String QName) {
       
        errorMsg = "";
        try {
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = session.createQueue(QName);
            // QueueBrowser is used to look at messages on the queue without removing them
            QueueBrowser browser = session.createBrowser(queue);
            Enumeration<?> msgs = browser.getEnumeration();
            // check if queue has any messages 
            if( !msgs.hasMoreElements() ) { 
                return 0;
            } else {
                int count = 0;
                while (msgs.hasMoreElements()){
                    msgs.nextElement();
                    count += 1;
                }
                return count;
            } // queue has message(s)
            
        } catch (Exception e) {
            System.err.println("getQueueSize failed, " + connectionString);
            System.err.println("Caught: " + e);
            errorMsg = "getQueueSize from ActiveMQ failed, " + connectionString +" Err: " + e.toString();
        } finally {
            try {  if(session !=null)   session.close();  } catch (Exception e) {};
        }
        
        return 0;
    } // getQueueSize
    
    public int browseMsgs(String QName) {
       
        if(connection == null && !connect2activemq()) return 0;
        errorMsg = "";
        try {
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = session.createQueue(QName);
            // QueueBrowser is used to look at messages on the queue without removing them
            QueueBrowser browser = session.createBrowser(queue);
            Enumeration<?> msgs = browser.getEnumeration();
            // check if queue has any messages 
            if( !msgs.hasMoreElements() ) { 
                return 0;
            } else {
                int count = 0;
                while (msgs.hasMoreElements()){
                    Message tempMsg = (Message)msgs.nextElement();
                    Date date = new Date(tempMsg.getJMSTimestamp());
                    System.out.println("Timestamp of Message: " + date);  
                    // An expiration of 0 means the message never expires, and it prints as epoch
                    // time zero.
                    date = new Date(tempMsg.getJMSExpiration());
                    System.out.println("Message expires: " + date);   
                    System.out.println("Message: " + tempMsg);
                    count += 1;
                } 
                return count;
            } // queue has message(s)
            
        } catch (Exception e) {
            System.err.println("getQueueSize failed, " + connectionString);
            System.err.println("Caught: " + e.toString());
            errorMsg = "Browse from ActiveMQ failed, " + connectionString +" Err: " + e.toString();
        } finally {
            try {  if(session !=null)   session.close();  } catch (Exception e) {};
        }
        
        return 0;
    } // browseMsgs
  
    public void cleanupConnection2activemq() {
        // The session is closed before its connection. Close errors are ignored so that the fields
        // are always cleared and the next call reconnects.
        try {  if(session !=null)   session.close();  } catch (Exception e) {};
        try {  if(connection !=null)   connection.close();  } catch (Exception e) {};  
        session = null;
        connection = null;
    } // cleanup
    
} // JtmActiveMqBase
