/*
 * Reuses one dark rounded label and one fade-in, pause, fade-out sequence, both built with the
 * class globals, for every message. _show stops any running sequence, puts the label on top of the
 * parent, sizes and places it, and plays from the start. The label is unmanaged and
 * mouse-transparent, so layout never moves it and clicks reach the views beneath.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

/**
 * A short message shown near the bottom of the parent view: it fades in, stays two seconds and
 * fades away.
 */
public class bctoast extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public static HashMap<String, Method> htSubs;

    /**
     * The BA is made once, but class_globals runs on every call, rebuilding the label and the
     * sequence.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.bctoast", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", bctoast.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public B4XViewWrapper _parent = null;
    public LabelWrapper _lbl = null;
    public SequentialTransition _anim = null;

    public String _class_globals() throws Exception {
        _parent = new B4XViewWrapper();
        _lbl = new LabelWrapper();
        _lbl.Initialize(ba, "");
        Label _l = _lbl.getObject();
        _l.setManaged(false);
        _l.setMouseTransparent(true);
        _l.setStyle("-fx-background-color: rgba(40,40,40,0.85); -fx-text-fill: white; -fx-font-size: 15;"
                + " -fx-padding: 8 18 8 18; -fx-background-radius: 18;");
        FadeTransition _in = new FadeTransition(Duration.millis(200), _l);
        _in.setFromValue(0);
        _in.setToValue(1);
        FadeTransition _out = new FadeTransition(Duration.millis(600), _l);
        _out.setToValue(0);
        // In 200 ms, hold 2000 ms, out 600 ms: the label is gone 2.8 s after the last _show.
        _anim = new SequentialTransition(_in, new PauseTransition(Duration.millis(2000)), _out);
        // stop() does not fire this handler, so only a sequence that plays to its end removes the
        // label.
        _anim.setOnFinished(e -> ((Pane) _l.getParent()).getChildren().remove(_l));
        return "";
    }

    public String _initialize(BA _ba, B4XViewWrapper _parent1) throws Exception {
        innerInitialize(_ba);
        _parent = _parent1;
        return "";
    }

    public String _show(String _text) throws Exception {
        Pane _p = (Pane) _parent.getObject();
        Label _l = _lbl.getObject();
        _anim.stop();
        _l.setText(_text);
        // Removing first avoids a duplicate child and moves the label to the end of the list, so
        // it is drawn above its siblings.
        _p.getChildren().remove(_l);
        _p.getChildren().add(_l);
        // As an unmanaged node the label gets no size from layout, so CSS and autosize run here
        // before its width and height are read.
        _l.applyCss();
        _l.autosize();
        // Parent 400 x 600 and label 120 x 36 give x = 140 and y = 480 - 18 = 462.
        _l.relocate((_p.getWidth() - _l.getWidth()) / 2, _p.getHeight() * 0.8 - _l.getHeight() / 2);
        _anim.playFromStart();
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender but knows no subs, so any call by name gets SubNotFound.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
