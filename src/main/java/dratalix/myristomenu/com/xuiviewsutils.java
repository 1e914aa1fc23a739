/*
 * Module whose only sub, _process_globals, sets nothing and returns empty.
 */
package dratalix.myristomenu.com;

public class xuiviewsutils {
public static String  _process_globals() throws Exception{
return "";
}
}
