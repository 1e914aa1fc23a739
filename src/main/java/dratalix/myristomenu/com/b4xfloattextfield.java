/*
 * Puts a text field (a PasswordField when the designer asks for one) and a small hint label into
 * the designer's base AnchorPane, and forwards the field's events to the callback module.
 * _initialize stores the callback and event prefix. _designercreateview then builds the views, and
 * every other method relies on the _textfield and _lblhint it sets. The hint is shown in two ways:
 * as the field's prompt text while it is empty, and as the label, whose visibility is bound to
 * focus or non-empty text. An event filter drops input while _enabled is false.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.InputEvent;
import javafx.scene.layout.AnchorPane;

/**
 * Custom view: a text field whose hint (_hinttext) shows inside it while it is empty and floats
 * small over its top edge while it has the focus or holds text. Raises <event>_TextChanged(old,
 * new) and <event>_EnterPressed on its callback. Layout props: "Hint" (text), "PasswordField"
 * (boolean).
 */
public class b4xfloattextfield extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * The first instance loads this table, and later instances share it.
     */
    public static HashMap<String, Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xfloattextfield", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xfloattextfield.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * This prefix is joined to event names; a prefix of "txtName" gives "txtName_TextChanged".
     */
    public String _eventname = "";
    public Object _callback = null;
    public B4XViewWrapper _mbase = null;
    public TextInputControlWrapper.TextFieldWrapper _textfield = null;
    public LabelWrapper _lblhint = null;
    public String _hinttext = "";
    // while false the field takes no typing or clicks
    public boolean _enabled = false;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        _textfield = new TextInputControlWrapper.TextFieldWrapper();
        _lblhint = new LabelWrapper();
        _hinttext = "";
        // A new instance accepts input.
        _enabled = true;
        return "";
    }

    public String _initialize(BA _ba, Object _callback1, String _eventname1) throws Exception {
        innerInitialize(_ba);
        _callback = _callback1;
        _eventname = _eventname1;
        return "";
    }

    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
        // _base must be an AnchorPane, because the views are added to it after a cast.
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
        _hinttext = BA.ObjectToString(_props.GetDefault("Hint", ""));
        // Missing props fall back to an empty hint and a plain TextField.
        TextField _tf = BA.ObjectToBoolean(_props.GetDefault("PasswordField", false)) ? new PasswordField() : new TextField();
        _tf.setFont(_lbl.getObject().getFont());
        // The field takes the designer label's font and text, so its initial text is whatever the
        // layout gave that label.
        _tf.setText(_lbl.getText());
        _textfield = (TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(new TextInputControlWrapper.TextFieldWrapper(), _tf);
        // "tf" events (TextChanged, Action) come to the subs below
        NodeWrapper.wire(ba, _tf, "tf");
        // The filter reads _enabled on every event, so a change to it takes effect at once. It
        // runs in the capture phase, before the field's own handlers.
        _tf.addEventFilter(InputEvent.ANY, e -> {
            if (!_enabled) {
                e.consume();
            }
        });
        _lblhint.Initialize(ba, "");
        Label _l = _lblhint.getObject();
        // Clicks on the floating hint pass through to the field underneath.
        _l.setMouseTransparent(true);
        _l.setStyle("-fx-font-size: 10; -fx-text-fill: #808080; -fx-background-color: white; -fx-padding: 0 3 0 3;");
        ((AnchorPane) _base).getChildren().addAll(_tf, _l);
        AnchorPane.setLeftAnchor(_tf, 0.0);
        AnchorPane.setTopAnchor(_tf, 0.0);
        AnchorPane.setRightAnchor(_tf, 0.0);
        AnchorPane.setBottomAnchor(_tf, 0.0);
        // the floating hint sits on the field's top edge
        AnchorPane.setLeftAnchor(_l, 8.0);
        // A negative top offset lifts the label above the base so it overlaps the field's top
        // border.
        AnchorPane.setTopAnchor(_l, -7.0);
        // Because visible is bound, it cannot be set directly. While the field is empty and
        // unfocused, only the prompt text shows.
        _l.visibleProperty().bind(_tf.focusedProperty().or(_tf.textProperty().isNotEmpty()));
        _updatehint();
        return "";
    }

    /**
     * Any change to _hinttext needs a call to this method before it appears in either place.
     */
    public String _updatehint() throws Exception {
        _textfield.getObject().setPromptText(_hinttext);
        _lblhint.setText(_hinttext);
        return "";
    }

    /**
     * The SubExists check skips the call when the callback has no matching sub.
     */
    public String _tf_textchanged(String _old, String _new) throws Exception {
        _updatehint();
        if (Common.SubExists(ba, _callback, _eventname + "_TextChanged")) {
            Common.CallSubNew3(ba, _callback, _eventname + "_TextChanged", _old, _new);
        }
        return "";
    }

    /**
     * A TextField raises Action when Enter is pressed.
     */
    public String _tf_action() throws Exception {
        if (Common.SubExists(ba, _callback, _eventname + "_EnterPressed")) {
            Common.CallSubNew(ba, _callback, _eventname + "_EnterPressed");
        }
        return "";
    }

    public String _gettext() throws Exception {
        return _textfield.getText();
    }

    public String _settext(String _text) throws Exception {
        _textfield.setText(_text);
        _updatehint();
        return "";
    }

    /**
     * Taking the focus makes the floating label visible through the binding.
     */
    public String _requestfocusandshowkeyboard() throws Exception {
        _updatehint();
        _textfield.RequestFocus();
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender and reports SubNotFound for every name.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
