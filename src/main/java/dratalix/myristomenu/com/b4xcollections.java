/*
 * A module with only an empty globals sub and no state.
 */
package dratalix.myristomenu.com;

public class b4xcollections {
public static String  _process_globals() throws Exception{
return "";
}
}
