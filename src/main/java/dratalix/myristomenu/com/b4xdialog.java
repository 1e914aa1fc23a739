/*
 * Builds the dialog from the caller's content panel and up to three button texts, then waits for a
 * button press. _initialize stores the parent view, and _title is read each time the box is built.
 * _showcustom starts a resumable sub that lays a dimming cover over the parent and registers a
 * wait for "dialog_result". _btn_click raises that event with the pressed button's tag. The sub
 * then removes the cover and completes with that tag.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * A dialog drawn over its parent view: a dimmed cover holding a box with the title, the content
 * panel and the buttons. ShowCustom completes with the XUI DialogResponse of the button pressed.
 */
public class b4xdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * The first instance loads this table, and later instances share it.
     */
    public static HashMap<String, Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xdialog", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xdialog.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * Must wrap a Pane, because the resumable sub casts it and adds the cover as a child. The
     * anchors only stretch the cover when the Pane is an AnchorPane.
     */
    public B4XViewWrapper _parent = null;
    public String _title = "";

    public String _class_globals() throws Exception {
        _parent = new B4XViewWrapper();
        _title = "";
        return "";
    }

    public String _initialize(BA _ba, B4XViewWrapper _parent1) throws Exception {
        innerInitialize(_ba);
        _parent = _parent1;
        return "";
    }

    /**
     * The sub runs at once up to its WaitFor, then this method returns the wrapper the caller
     * waits on for the int result.
     */
    public Common.ResumableSubWrapper _showcustom(B4XViewWrapper _content, String _yes, String _no, String _cancel) throws Exception {
        ResumableSub_ShowCustom rsub = new ResumableSub_ShowCustom(this, _content, _yes, _no, _cancel);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State 0 builds the view and waits. State 2 stores the event's value and falls through to
     * state 1, which removes the cover and completes. State -1 ends the sub.
     */
    public static class ResumableSub_ShowCustom extends BA.ResumableSub {
        public ResumableSub_ShowCustom(b4xdialog parent, B4XViewWrapper _content, String _yes, String _no, String _cancel) {
            this.parent = parent;
            this._content = _content;
            this._yes = _yes;
            this._no = _no;
            this._cancel = _cancel;
        }

        b4xdialog parent;
        B4XViewWrapper _content;
        String _yes;
        String _no;
        String _cancel;
        StackPane _cover = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        HBox _buttons = new HBox(8);
                        _buttons.setAlignment(Pos.CENTER_RIGHT);
                        // The three texts pair by index with these codes. For example, ("OK", "",
                        // "Cancel") gives an OK button tagged Positive and a Cancel button tagged
                        // Cancel.
                        String[] _texts = {_yes, _no, _cancel};
                        int[] _codes = {B4XViewWrapper.XUI.DialogResponse_Positive, B4XViewWrapper.XUI.DialogResponse_Negative,
                                B4XViewWrapper.XUI.DialogResponse_Cancel};
                        for (int _i = 0; _i < 3; _i++) {
                            // an empty text means no such button
                            if (_texts[_i].length() > 0) {
                                ButtonWrapper _b = new ButtonWrapper();
                                // The event name "btn" routes clicks to _btn_click.
                                _b.Initialize(ba, "btn");
                                _b.setText(_texts[_i]);
                                // _btn_click reads this tag back as the dialog's result.
                                _b.setTag(_codes[_i]);
                                // In JavaFX the default button fires on Enter and the cancel
                                // button fires on Escape.
                                _b.getObject().setDefaultButton(_i == 0);
                                _b.getObject().setCancelButton(_i == 2);
                                _buttons.getChildren().add(_b.getObject());
                            }
                        }
                        Label _lbltitle = new Label(parent._title);
                        _lbltitle.setStyle("-fx-font-size: 16; -fx-font-weight: bold;");
                        VBox _box = new VBox(10, _lbltitle, (Node) _content.getObject(), _buttons);
                        _box.setStyle("-fx-background-color: white; -fx-padding: 12; -fx-background-radius: 6;");
                        // Capping the box at its preferred size stops the StackPane from
                        // stretching it, so it stays centred on the cover.
                        _box.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
                        _cover = new StackPane(_box);
                        _cover.setStyle("-fx-background-color: rgba(0,0,0,0.4);");
                        Pane _p = (Pane) parent._parent.getObject();
                        // Added last, the cover draws above the parent's other children.
                        _p.getChildren().add(_cover);
                        AnchorPane.setLeftAnchor(_cover, 0.0);
                        AnchorPane.setTopAnchor(_cover, 0.0);
                        AnchorPane.setRightAnchor(_cover, 0.0);
                        AnchorPane.setBottomAnchor(_cover, 0.0);
                        // _btn_click raises dialog_result with this dialog as sender
                        Common.WaitFor("dialog_result", ba, this, parent);
                        // Set after the wait is registered, so the resume caused by dialog_result
                        // enters state 2.
                        this.state = 2;
                        return;
                    case 1:
                        // Removing the cover returns the parent to its earlier look before the
                        // result is handed back.
                        this.state = -1;
                        ((Pane) parent._parent.getObject()).getChildren().remove(_cover);
                        Common.ReturnFromResumableSub(this, _result);
                        return;
                    case 2:
                        this.state = 1;
                        // The cast holds because the tag was set from an int code.
                        _result = (Integer) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public String _btn_click() throws Exception {
        // Sender is the clicked Button, and wrapping it gives access to its tag.
        ButtonWrapper _b = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) Common.Sender(ba));
        // This dialog is passed as the event's sender, which matches the object given to WaitFor.
        ba.raiseEvent(this, "dialog_result", _b.getTag());
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
