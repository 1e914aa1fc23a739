/*
 * _appstart builds the window: a panel as the tree's base, then the tree created through
 * _initialize with this class as callback and "tree" as event name, filled with branches and
 * leaves addressed by id. Because of that event name, the tree's events reach _tree_click and
 * _tree_clickbranch, which keep the last event's text in _lastevent.
 */
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

/**
 * A short example of the b4xtree library: a tree in a window with two branches, a sub-branch and
 * leaves; its Click and ClickBranch events are logged. Run with main.
 */
public class TreeExample {
	public static BA ba = new FxBA("b4j.example", "b4j.example.TreeExample", null);
	public static Form _form = new Form();
	public static b4xtree _tree = new b4xtree();
	public static String _lastevent = "";

	public static void main(String[] args) {
		// _appstart runs through BA.runLater; a checked exception from it is rethrown as a
		// RuntimeException.
		BA.runLater(() -> {
			try {
				_appstart();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	public static String _appstart() throws Exception {
		_form.Initialize(ba, "form", 400, 480);
		_form.setTitle("b4xtree");
		B4XViewWrapper _base = B4XViewWrapper.XUI.CreatePanel(ba, "");
		_form.getRootPane().AddNode(_base.getObject(), 0, 0, 400, 480);
		_tree._initialize(ba, TreeExample.class, "tree");
		Map _props = new Map();
		_props.Initialize();
		_props.Put("BackgroundColor", "#F4F6F8");
		_props.Put("BranchColor", "#1E3A5F");
		_props.Put("LeafColor", "#333333");
		_props.Put("SymbolColor", "#FFFFFF");
		_props.Put("TextSize", 15);
		// No label is passed; the props give the colours and text size.
		_tree._designercreateview(_base.getObject(), null, _props);
		// Fruit gets the leaves Apple and Pear; Citrus is added inside fruit, and Vegetables, with
		// "" as parent, at the top level.
		_tree.addBranch("Fruit", "fruit", "\u25BC", 0xFF2E7D32, new String[] {"Apple", "Pear"});
		_tree._addbranchwithicon("Citrus", "citrus", "fruit", "\u25BC", 0xFFF9A825);
		_tree._addleaf("Lemon", "sour", "lemon", "citrus");
		_tree._addleaf("Orange", "", "orange", "citrus");
		_tree._addbranchwithicon("Vegetables", "veg", "", "\u25BC", 0xFF6D4C41);
		_tree._addleaf("Carrot", "", "carrot", "veg");
		// Opening fruit and then citrus shows Lemon and Orange, since the citrus branch sits
		// inside fruit.
		_tree._openitem("fruit");
		_tree._openitem("citrus");
		_form.Show();
		return "";
	}

	public static String _tree_click(String _id, String _name) {
		_lastevent = "Click " + _id + " " + _name;
		Common.LogImpl("", _lastevent, 0);
		return "";
	}

	public static String _tree_clickbranch(String _id, boolean _open) {
		_lastevent = "ClickBranch " + _id + " " + _open;
		Common.LogImpl("", _lastevent, 0);
		return "";
	}
}
