package dratalix.myristomenu.com;

import anywheresoftware.b4a.BA;

/**
 * The pages module's delegator. On the desktop main hands the main form's events to the manager
 * itself, so the delegator only keeps the BA that b4xpages._setpagereference gives it.
 */
public class b4xpagesdelegator {
public BA ba;

public String  _initialize(BA _ba) throws Exception{
ba = _ba;
return "";
}
}
