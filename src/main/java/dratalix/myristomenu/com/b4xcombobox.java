package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * The combo box custom view: main declares and creates one (_cmbtables) and calls no member of it.
 */
public class b4xcombobox extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
