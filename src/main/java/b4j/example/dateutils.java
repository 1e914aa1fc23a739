/*
 * A module with only an empty globals sub and no state.
 */
package b4j.example;

public class dateutils {
public static String  _process_globals() throws Exception{
return "";
}
}
