/*
 * A module whose process-globals routine sets nothing and returns an empty string.
 */
package dratalix.myristomenu.com;

public class butils {
public static String  _process_globals() throws Exception{
return "";
}
}
