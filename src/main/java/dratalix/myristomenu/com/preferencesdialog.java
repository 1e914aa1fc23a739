/*
 * _loadfromjson fills _items, _setoptions adds per-key choice lists, and _showdialog runs a
 * resumable sub that builds one grid row per item, keeps each key's input control in _controls,
 * waits for the b4xdialog and then reads those controls back. The data map supplies the initial
 * values and receives the results, but only on the positive response. _initialize must run before
 * _showdialog, since it sets up the b4xdialog and the width and height that size the rows and the
 * panel.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.collections.JSONParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;

/**
 * A form of settings shown in a b4xdialog. The form is the JSON object {"Items": [{"key", "title",
 * "type", "options"}, ...]}: type Boolean gives a check box, Options (or a key given options
 * with SetOptions) a combo box, Password a password field, Separator a heading, any other type a
 * text field. ShowDialog shows the values of the data map and, on the positive button, writes the
 * edited values back into it; it completes with the XUI DialogResponse.
 */
public class preferencesdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public static HashMap<String, Method> htSubs;

    /**
     * The BA is made once; class_globals runs on each call, giving a new dialog and empty items,
     * options and controls before the dialog is set up.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.preferencesdialog", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", preferencesdialog.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public b4xdialog _dialog = null;
    /**
     * Titles get 40% and inputs 50% of it; the content panel is this wide.
     */
    public int _width = 0;
    public int _height = 0;
    public List _items = null;
    /**
     * Key to choice list; a key found here gets a combo box unless its type is separator or
     * boolean.
     */
    public Map _options = null;
    /**
     * Key to the input control now shown; rebuilt on each ShowDialog, and a repeated key keeps
     * only its last control.
     */
    public Map _controls = null;
    // no events are raised: the program handles none
    public Object _callback = null;
    public String _eventname = "";

    public String _class_globals() throws Exception {
        _dialog = new b4xdialog();
        _items = new List();
        _items.Initialize();
        _options = new Map();
        _options.Initialize();
        _controls = new Map();
        _controls.Initialize();
        return "";
    }

    public String _initialize(BA _ba, B4XViewWrapper _parent, String _title, int _width1, int _height1) throws Exception {
        innerInitialize(_ba);
        _dialog._initialize(ba, _parent);
        _dialog._title = _title;
        _width = _width1;
        _height = _height1;
        return "";
    }

    public String _loadfromjson(String _json) throws Exception {
        JSONParser _parser = new JSONParser();
        _parser.Initialize(_json);
        // Each item stays a raw java map until ShowDialog wraps it; loading again replaces every
        // earlier item.
        _items = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _parser.NextObject().Get("Items"));
        return "";
    }

    public String _setoptions(String _key, List _list) throws Exception {
        // A second call for the same key replaces the earlier list.
        _options.Put(_key, _list.getObject());
        return "";
    }

    public String _seteventslistener(Object _callback1, String _eventname1) throws Exception {
        _callback = _callback1;
        _eventname = _eventname1;
        return "";
    }

    public Common.ResumableSubWrapper _showdialog(Map _data, String _yes, String _cancel) throws Exception {
        // The first resume runs state 0 at once up to the wait; the wrapper returned here
        // completes later with the response.
        ResumableSub_ShowDialog rsub = new ResumableSub_ShowDialog(this, _data, _yes, _cancel);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * States: 0 builds the form and waits, 2 takes the dialog's response, 1 writes values back and
     * returns the response, -1 returns nothing.
     */
    public static class ResumableSub_ShowDialog extends BA.ResumableSub {
        public ResumableSub_ShowDialog(preferencesdialog parent, Map _data, String _yes, String _cancel) {
            this.parent = parent;
            this._data = _data;
            this._yes = _yes;
            this._cancel = _cancel;
        }

        preferencesdialog parent;
        Map _data;
        String _yes;
        String _cancel;
        int _result = 0;

        @Override
        @SuppressWarnings("unchecked")
        public void resume(BA ba, Object[] result) throws Exception {
            // The loop lets state 2 store its result and fall into state 1 within the same resume.
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        GridPane _grid = new GridPane();
                        _grid.setHgap(10);
                        _grid.setVgap(8);
                        _grid.setStyle("-fx-padding: 8;");
                        // Cleared so the controls of an earlier showing are not read back.
                        parent._controls.Clear();
                        for (int _i = 0; _i < parent._items.getSize(); _i++) {
                            Map _item = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) parent._items.Get(_i));
                            String _key = BA.ObjectToString(_item.GetDefault("key", ""));
                            // Root-locale lower case and contains make matching case-insensitive
                            // and locale-independent, so "Boolean", "BOOLEAN" and "options" all
                            // reach their branch.
                            String _type = BA.ObjectToString(_item.GetDefault("type", "")).toLowerCase(Locale.ROOT);
                            // A key missing from data gives null, shown as an unchecked box, an
                            // empty combo value or empty text.
                            Object _value = _data.Get(_key);
                            Label _title = new Label(BA.ObjectToString(_item.GetDefault("title", "")));
                            _title.setWrapText(true);
                            _title.setPrefWidth(parent._width * 0.4);
                            Node _n;
                            // An empty key also makes a heading; headings span both columns and
                            // skip _controls, so they never write to data.
                            if (_type.contains("separator") || _key.length() == 0) {
                                _title.setStyle("-fx-font-weight: bold;");
                                _grid.add(_title, 0, _i, 2, 1);
                                continue;
                            } else if (_type.contains("boolean")) {
                                CheckBox _chk = new CheckBox();
                                _chk.setSelected(_value != null && BA.ObjectToBoolean(_value));
                                _n = _chk;
                            } else if (_type.contains("option") || parent._options.ContainsKey(_key)) {
                                ComboBox<Object> _cmb = new ComboBox<>();
                                // A list from SetOptions wins over the item's own options; with
                                // neither, the box has no choices.
                                _cmb.getItems().addAll((java.util.List<Object>) parent._options.GetDefault(_key,
                                        _item.GetDefault("options", new java.util.ArrayList<Object>())));
                                _cmb.setValue(_value);
                                _n = _cmb;
                            } else {
                                // PasswordField extends TextField, so the read-back below handles
                                // both through one cast.
                                TextField _tf = _type.contains("password") ? new PasswordField() : new TextField();
                                _tf.setText(_value == null ? "" : BA.ObjectToString(_value));
                                _n = _tf;
                            }
                            ((javafx.scene.layout.Region) _n).setPrefWidth(parent._width * 0.5);
                            _grid.add(_title, 0, _i);
                            _grid.add(_n, 1, _i);
                            parent._controls.Put(_key, _n);
                        }
                        // E.g. width 400 and height 500 give a 400 x 410 panel.
                        B4XViewWrapper _panel = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        // the dialog's title and buttons take about 90 of the height
                        _panel.SetLayoutAnimated(0, 0, 0, parent._width, parent._height - 90);
                        ScrollPane _sp = new ScrollPane(_grid);
                        // Rows beyond the panel's height scroll; the grid takes the viewport's
                        // width.
                        _sp.setFitToWidth(true);
                        ((AnchorPane) _panel.getObject()).getChildren().add(_sp);
                        AnchorPane.setLeftAnchor(_sp, 0.0);
                        AnchorPane.setTopAnchor(_sp, 0.0);
                        AnchorPane.setRightAnchor(_sp, 0.0);
                        AnchorPane.setBottomAnchor(_sp, 0.0);
                        // Setting state 2 before returning makes the later resume, with the
                        // dialog's response in result[0], land in case 2.
                        Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_panel, _yes, "", _cancel));
                        this.state = 2;
                        return;
                    case 1:
                        this.state = -1;
                        // Any other response leaves data unchanged.
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            for (int _i = 0; _i < parent._controls.getSize(); _i++) {
                                Object _n = parent._controls.GetValueAt(_i);
                                // A check box gives a Boolean, a combo box its selected value, and
                                // a text or password field a string, so a number 5 comes back as
                                // "5".
                                Object _v = _n instanceof CheckBox ? (Object) ((CheckBox) _n).isSelected()
                                        : _n instanceof ComboBox ? ((ComboBox<?>) _n).getValue() : ((TextField) _n).getText();
                                // an option list with nothing chosen leaves the value as it was
                                if (_v != null) {
                                    _data.Put(parent._controls.GetKeyAt(_i), _v);
                                }
                            }
                        }
                        // Completes the wrapper from _showdialog with the response code.
                        Common.ReturnFromResumableSub(this, _result);
                        return;
                    case 2:
                        this.state = 1;
                        _result = (Integer) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
