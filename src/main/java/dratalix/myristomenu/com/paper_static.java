/*
 * An empty module: process globals sets nothing and returns an empty string.
 */
package dratalix.myristomenu.com;

public class paper_static {
public static String  _process_globals() throws Exception{
return "";
}
}
