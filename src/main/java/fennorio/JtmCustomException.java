package fennorio;

/**
 * Use custom exceptions to throw predefined exceptions.
 * This will allow to separate your application specific code
 * from normal JVM exceptions.
 */
public class JtmCustomException extends Exception {

  /**
   * Carries a message only, with no cause; getMessage returns this text.
   */
  public JtmCustomException(String message){

    super(message);

  } // constructor

} // customException class
