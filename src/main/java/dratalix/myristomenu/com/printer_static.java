/*
 * _process_globals has nothing to set up and only returns an empty string.
 */
package dratalix.myristomenu.com;

public class printer_static {
public static String  _process_globals() throws Exception{
return "";
}
}
