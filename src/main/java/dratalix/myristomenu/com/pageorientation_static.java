/*
 * Holds no state; its process-globals routine only returns an empty string.
 */
package dratalix.myristomenu.com;

public class pageorientation_static {
public static String  _process_globals() throws Exception{
return "";
}
}
