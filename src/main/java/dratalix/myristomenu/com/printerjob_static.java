/*
 * Module whose only sub, _process_globals, sets nothing and returns an empty string.
 */
package dratalix.myristomenu.com;

public class printerjob_static {
public static String  _process_globals() throws Exception{
return "";
}
}
