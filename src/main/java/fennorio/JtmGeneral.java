package fennorio;

import java.lang.management.ManagementFactory;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * One shared instance, obtained through getInst(); the constructor is private.
 */
public class JtmGeneral {
    
    private String pid = "";
    
    public String getPID(){
        // Computed once and cached. The runtime name is usually "pid@host", so the part before "@"
        // is kept.
        if("".equals(pid)){
           String processName = ManagementFactory.getRuntimeMXBean().getName();
           pid = processName.split("@")[0];
        }
        return pid;
    } // getPID
  
    /**
     * Takes in a double object and returns it as
     * a currency-display string
     * @param amount
     * @return amount in Canadian dollar format
     */
    public String convert2Dollar(Double amount){ // returns $ format
    if(amount == null) return "";
    // In the Canadian locale, 1234.5 formats as "$1,234.50". Null gives "".
    return NumberFormat.getCurrencyInstance(Locale.CANADA).format(amount);
    } // convert2Dollar
    
    /**
     * Takes in a string input and returns it as
     * a double after stripping any '$' and ',' chars
     * @param amount
     * @return double value
     */
    public Double convert2Double(String amount){ // returns double // 0.0 if non numeric
    if(amount == null) return 0.0;
    // "$1,234.56" becomes 1234.56. Null and unparsable input both give 0.0, so a real zero cannot
    // be told apart from bad input.
    String temp = amount.replace("$", "").replace(",", "");
    try{
        return Double.parseDouble(temp);
    } catch(Exception e){
    // maybe this NOT a dollar format, just return 0
        return 0.0;
    } // try catch
    } // convert2double
    
    /**
     * Convenience method to determine if input is numeric
     * @param amount
     * @return true if amount is a decimal value
     */
    public boolean isDollar(String amount){ // just means if input can be changed from string to double
    // Strips the same characters as convert2Double. parseDouble also accepts forms such as "1e3"
    // or "NaN".
    String temp = amount.replace("$", "").replace(",", "");
    try{
        Double.parseDouble(temp);
        return true;
    } catch(Exception e){
    // Not a dollar format, just return false
        return false;
    } // try catch
    } // isDollar
    
    /**
     * Convenience method to determine if input is an int
     * @param sInt
     * @return true if input is an integer
     */
    public boolean isInteger(String sInt){
    try{
        Integer.parseInt(sInt);
        return true;
    } catch(Exception e){
    // Not a int, just return false
        return false;
    } // try catch
    } // isInteger
    
    private int tempInt;
    /**
     * Convenience method to determine if input is a positive int
     * @param sInt
     * @return true if input is a positive int
     */
    public synchronized boolean isPositiveInteger(String sInt){
    try{
        tempInt = Integer.parseInt(sInt);    
    } catch(Exception e){
    // Not a int, just return false
        return false;
    } // try catch 
        // Zero counts as positive here, so "0" returns true.
        if(tempInt >= 0) return true;
        else return false;     
    } // isPositiveInteger
    
    /**
     * Convenience method to determine if input is a long
     * @param sLong
     * @return true if input is a long
     */
    public boolean isLong(String sLong){
    try{
        Long.parseLong(sLong);
        return true;
    } catch(Exception e){
    // Not a long, just return false
        return false;
    } // try catch
    } // isLong
    
    private long tempLong;
    /**
     * Convenience method to determine if input is a positive long
     * @param sLong
     * @return true if input is a positive long
     */
    public synchronized boolean isPositiveLong(String sLong){
    try{
        tempLong = Long.parseLong(sLong);
    } catch(Exception e){
    // Not a long, just return false
        return false;
    } // try catch
        // Zero counts as positive here too.
        if( tempLong >= 0 ) return true;
        else return false;
    } // isPositiveLong
    
    /**
     * Convenience method to convert SQL Date to string (yyyy-mm-dd)
     * @param sqlDate
     * @return string value
     */
    public String convertDate2String(java.sql.Date sqlDate){ // 2016-08-13 ==> "2016-08-13"
    if(sqlDate == null) return "";
    return sqlDate.toString();
    }
    
    /**
     * Convenience method to pass a date string on, null if empty
     * @param sDate
     * @return date parameter
     */
    public String convertString2Date(String sDate){ // "" ==> null
    // Only the empty string maps to null. Null and any other text pass through unchanged.
    if("".equals(sDate)) return null; 
    return sDate;
    }
    
    /**
     * Takes in a double object and returns
     * it as a int after rounding
     * @param dbl
     * @return int value
     */
    public int convertDouble2Int(double dbl){
    // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
    return (int) Math.round(dbl);
    } // double2Int
    
    /**
     * Takes in a string object and returns
     * it as a int after rounding
     * @param str
     * @return int value
     */
    public int convertString2Int(String str){
    // A dot sends the value through convert2Double, so "12.5" gives 13 and "$1,234.6" gives 1235.
    // Without a dot, "$5" or "1,000" fails parseInt and gives 0.
    if(str.contains(".")) try{ // contains non-integer
         return (int) Math.round(convert2Double(str));
        } catch (Exception e) {
          return 0;
        } // try catch
    try{return Integer.parseInt(str);} catch(Exception e){return 0;}
    } // StringToInt
    
    /**
     * Takes in a selection of 3 chars of the day of the week and
     * returns equivilent integer value
     * @param dropdownValue
     * @return int value
     */
    public int convertDropdown2SQL_dayOfWeek(String dropdownValue){
    // Monday is 1 through Sunday 7. Matching is case-sensitive, unknown text gives 0, and null
    // throws as any switch on a null String does.
    switch(dropdownValue){
        case "mon": { return 1;}
        case "tue": { return 2; } // tuesday      
        case "wed": { return 3; } // wednesday
        case "thu": { return 4; } // thursday
        case "fri": { return 5; } // friday
        case "sat": { return 6; } // saturday
        case "sun": { return 7; } // sunday
        default: {  return 0;  } // unknown
    } // switch
    } // convertDropdown2SQL_dayOfWeek
    
    /**
     * Takes in the name of the day of the week and
     * returns equivilent integer value
     * @param dropdownValue
     * @return int value
     */
    public int convertString2SQL_dayOfWeek(String dropdownValue){
    switch(dropdownValue){
        case "Monday": { return 1; }      
        case "Tuesday": { return 2; } 
        case "Wednesday": { return 3; } 
        case "Thursday": { return 4; } 
        case "Friday": { return 5; } 
        case "Saturday": { return 6; } 
        case "Sunday": { return 7; } 
        default: {  return 0;  } 
    } 
    } // convertString2SQL_dayOfWeek
    
    /**
     * Takes in an integer value and returns equivilent
     * 3 char name of the day of the week
     * @param sql_dayOfWeek
     * @return 3 char name of the day of the week
     */
    public String convertSQL2Dropdown_dayOfWeek(int sql_dayOfWeek){
    // Inverse of convertDropdown2SQL_dayOfWeek. Values outside 1 to 7 give "".
    switch(sql_dayOfWeek){
        case 1: { return "mon"; }      
        case 2: { return "tue"; } 
        case 3: { return "wed"; } 
        case 4: { return "thu"; } 
        case 5: { return "fri"; } 
        case 6: { return "sat"; } 
        case 7: { return "sun"; } 
        default: {  return "";  } 
    } // switch
    } // convertSQL2Dropdown_dayOfWeek
    
    /**
     * Takes in an integer value and returns equivilent
     * name of the day of the week
     * @param sql_dayOfWeek
     * @return day of the week
     */
    public String convertSQL2String_dayOfWeek(int sql_dayOfWeek){
    switch(sql_dayOfWeek){
        case 1: { return "Monday"; }      
        case 2: { return "Tuesday"; } // tuesday
        case 3: { return "Wednesday"; } // wednesday
        case 4: { return "Thursday"; } // thursday
        case 5: { return "Friday"; } // friday
        case 6: { return "Saturday"; } // saturday
        case 7: { return "Sunday"; } // sunday
        default: {  return "";  } // unknown
    } // switch
    } // convertSQL2String_dayOfWeek
    
    /**
     * Takes in a 3 char name of the day of the week and
     * returns equivilent name of the day of the week
     * @param dropdown_dayOfWeek
     * @return day of the week
     */
    public String convertDropdown2String_dayOfWeek(String dropdown_dayOfWeek){
    switch(dropdown_dayOfWeek){
        case "mon": { return "Monday"; }      
        case "tue": { return "Tuesday"; } 
        case "wed": { return "Wednesday"; }
        case "thu": { return "Thursday"; } 
        case "fri": { return "Friday"; } 
        case "sat": { return "Saturday"; } 
        case "sun": { return "Sunday"; } 
        default: {  return "";  } // unknown
    } // switch
    } // convertDropdown2String_dayOfWeek
    
    /**
     * Takes in a name of the day of the week and
     * returns equivilent 3 char name of the day of the week
     * @param string_dayOfWeek
     * @return 3 char name of the day of the week
     */
    public String convertString2Dropdown_dayOfWeek(String string_dayOfWeek){
    switch(string_dayOfWeek){
        case "Monday": { return "mon"; }     
        case "Tuesday": { return "tue"; } 
        case "Wednesday": { return "wed"; } 
        case "Thursday": { return "thu"; } 
        case "Friday": { return "fri"; } 
        case "Saturday": { return "sat"; } 
        case "Sunday": { return "sun"; } 
        default: {  return "";  } 
    } // switch
    } // convertString2Dropdown_dayOfWeek
    
    /**
     * "03:30 PM" converts to "15:30" and back again. The AM/PM marker follows the default locale.
     * SimpleDateFormat is not thread-safe, so the two methods that share these are synchronized.
     */
    SimpleDateFormat date12Format = new SimpleDateFormat("hh:mm a");
    SimpleDateFormat date24Format = new SimpleDateFormat("HH:mm");
    /**
     * Takes a time in hh:mm #M format and converts 
     * it to HH:mm (in 24 hour format)
     * @param timeWith_am_pm
     * @return time in HH:mm format
     */
    public synchronized String convertTimeWithAm_Pm2SqlTime(String timeWith_am_pm){  
        try{
            // Unparsable input gives "".
            return date24Format.format(date12Format.parse(timeWith_am_pm));
        } catch (ParseException e) {
            return "";
        } // try catch
    } // convertTimeWithAm_Pm2SqlTime
    
    /**
     * Takes a time in 24 hour format and converts it to hh:mm #M format
     * @param t24Hour
     * @return time in hh:mm #m format
     */
    public synchronized String convertSqlTime2Am_Pm(String t24Hour){ /// returns time in 12h format
        try{
            return date12Format.format(date24Format.parse(t24Hour));
        } catch (ParseException e) {
            return "";
        } // try catch
    } // convertSqlTime2Am_Pm
           
    /**
     * Returns the current UTC time as a SQL Timestamp
     * @return Timestamp in SQL format
     */
    public java.sql.Timestamp convertNow2SqlTimestamp(){
        // Holds the current instant, so getTime() gives UTC milliseconds whatever the JVM's default zone.
        return java.sql.Timestamp.from(Instant.now());
    } // convertNow2SqlTimestamp
    
    /**
     *  ** Used for display **
     * @param TS
     * @return Timestamp in string format
     */
    public String convertSqlTimestamp2String(java.sql.Timestamp TS){
        if(TS == null) return "";
        // Timestamp's own form, with fractional seconds, is returned.
        return TS.toString();
    } // convertSqlTimestamp2String
    
    /**
     * Takes a timestamp in SQL format and converts it to Eastern time display
     * @param sqlTimestamp
     * @return Timestamp in a String format
     */
    public String convertSqlTS2StringWithTimezone(java.sql.Timestamp sqlTimestamp){ // takes java.sql.Timestamp converts2stringWithTime-Zone
    if( sqlTimestamp  == null) return "";
    // "EST" selects Canada/Eastern, which follows daylight saving, so the output is local Eastern
    // time rather than a fixed offset.
    return withTimeZone("EST", sqlTimestamp.getTime());    
    } // convertSqlTS2StringWithTimezone
    
    /**
     * Output has the day name, month name, day, year and 12-hour time with AM/PM.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("E, MMM dd yyyy hh:mm:ss a");    
    /**
     * Convenience method for convertSqlTS2StringWithTimezone
     * @param myTimeZone
     * @param gmtTimestamp
     * @return formatted time in the given time zone
     */
    private String withTimeZone(String myTimeZone, long gmtTimestamp) {               
    ZoneId timeZoneGMT = ZoneId.of("GMT");        
    ZonedDateTime gmt = ZonedDateTime.ofInstant(Instant.ofEpochMilli(gmtTimestamp), timeZoneGMT);        
    ZonedDateTime localTime;
    // Unrecognized codes fall back to Greenwich, the same as "GMT".
    switch(myTimeZone){
        case "GMT": {  
            localTime = gmt.withZoneSameInstant(ZoneId.of("Greenwich"));
            return localTime.format(formatter);
        } // case gmt
        case "EST": {
            localTime = gmt.withZoneSameInstant(ZoneId.of("Canada/Eastern"));
            return localTime.format(formatter);
        } // case est 
        case "CMT": {
            localTime = gmt.withZoneSameInstant(ZoneId.of("Canada/Mountain"));
            return localTime.format(formatter);
        } // case mt     
        case "PT": {
            localTime = gmt.withZoneSameInstant(ZoneId.of("Canada/Pacific"));
            return localTime.format(formatter);
        } // case pt   
        default: {
            localTime = gmt.withZoneSameInstant(ZoneId.of("Greenwich"));
            return localTime.format(formatter);
        } // case default   
    } // switch
    } // withTimeZone 
    
    /**
     * Takes in a start time and end time and returns 
     * the difference in minutes
     * @param startTime
     * @param endTime
     * @return difference in minutes
     */
    public double timeDiffInMinutes(String startTime, String endTime){ // returns time difference in minutes
        SimpleDateFormat format1 = new SimpleDateFormat ("HH:mm");
        java.util.Date date1;
        java.util.Date date2;
        try {
            date1 = format1.parse (endTime); // 16:00
        } catch(ParseException e){
            e.printStackTrace ();
            return 0.0;
        } // endparse date1
        try {
            date2 = format1.parse (startTime); // 15:00
        } catch (ParseException e) {
            e.printStackTrace ();
            return 0.0;
        } // end parse date2
        
        // Computes end minus start, so "15:00" to "16:00" gives 60.0. An end earlier than the
        // start gives a negative value, with no wrap past midnight. Unparsable input gives 0.0.
        long ms = date1.getTime () - date2.getTime ();
        long mnts = TimeUnit.MINUTES.convert (ms, TimeUnit.MILLISECONDS);
        return mnts;
    } // timeDiffInMinutes
    
    // SINGLETON PATTERN // HIDE the default CONSTRUCTOR
    private JtmGeneral() { }

    public static JtmGeneral getInst() {
        return jtmGeneralHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInst() call, and JVM class initialization
     * creates exactly one instance.
     */
    private static class jtmGeneralHolder {
        private static final JtmGeneral INSTANCE = new JtmGeneral();
    }
    // end class
} // class JtmGeneral
