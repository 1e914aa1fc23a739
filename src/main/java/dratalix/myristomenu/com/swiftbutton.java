/*
 * _initialize stores the callback and event name, and its class globals create a fresh _btn.
 * _designercreateview then takes the designer's base pane and label and builds that button inside
 * the base, so it must come after _initialize. A press reaches _btn_click through the "btn" event
 * prefix and is forwarded to the callback. _setenabled and _getenabled both act on the same
 * button.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.AnchorPane;

/**
 * Custom view: a button filling its base whose caption is the label _xlbl (the layout's text).
 * Raises <event>_Click on its callback while enabled.
 */
public class swiftbutton extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public static HashMap<String, Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.swiftbutton", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", swiftbutton.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _eventname = "";
    public Object _callback = null;
    /**
     * _mbase and _xlbl wrap the base pane and label from the designer; until _designercreateview
     * they hold the empty wrappers made in _class_globals.
     */
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper _xlbl = null;
    public ButtonWrapper _btn = null;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        _xlbl = new B4XViewWrapper();
        _btn = new ButtonWrapper();
        return "";
    }

    public String _initialize(BA _ba, Object _callback1, String _eventname1) throws Exception {
        innerInitialize(_ba);
        _callback = _callback1;
        _eventname = _eventname1;
        return "";
    }

    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
        _xlbl = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbl.getObject());
        // The label is centred both ways because it fills the button as its graphic.
        _xlbl.SetTextAlignment("CENTER", "CENTER");
        // "btn" clicks come to _btn_click
        _btn.Initialize(ba, "btn");
        // the designer's Enabled (a layout sets it as a prop)
        _btn.setEnabled(BA.ObjectToBoolean(_props.GetDefault("Enabled", true)));
        // The label, not the button's own text, is the caption: it becomes the graphic, and
        // GRAPHIC_ONLY hides any button text.
        Button _b = _btn.getObject();
        _b.setGraphic(_lbl.getObject());
        _b.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        ((AnchorPane) _base).getChildren().add(_b);
        // Zero anchors on all four sides make the button stretch with the base; the base must be
        // an AnchorPane, as the cast above requires.
        AnchorPane.setLeftAnchor(_b, 0.0);
        AnchorPane.setTopAnchor(_b, 0.0);
        AnchorPane.setRightAnchor(_b, 0.0);
        AnchorPane.setBottomAnchor(_b, 0.0);
        return "";
    }

    public String _btn_click() throws Exception {
        // The sub name is the event name plus _Click, so "Save" gives Save_Click; a callback
        // without that sub is skipped instead of failing.
        if (Common.SubExists(ba, _callback, _eventname + "_Click")) {
            Common.CallSubNew(ba, _callback, _eventname + "_Click");
        }
        return "";
    }

    public String _setenabled(boolean _b) throws Exception {
        _btn.setEnabled(_b);
        return "";
    }

    public boolean _getenabled() throws Exception {
        // Enabled is the inverse of the JavaFX disable flag, so it reports what _setenabled or the
        // Enabled prop last set.
        return !_btn.getObject().isDisable();
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
