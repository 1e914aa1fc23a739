/*
 * Implements a scrollable JavaFX tree view on top of one flat List of _treetype records. Each
 * record names its parent in IDParent, with the empty string meaning top level, and the Parent
 * flag tells branches from leaves. The add, insert, remove, open, close and setter methods only
 * change these records or settings and then call _redraw. That call waits 30 ms and rebuilds every
 * view by walking the list recursively through _drawitems, so list order decides sibling order on
 * screen. _initialize must run before _designercreateview because it creates the scroll pane the
 * designer step places into the base; labels use the event prefix Label, so their clicks reach
 * _label_mouseclicked, which toggles branches and calls callback subs by name.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.ScrollPaneWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.Node;

public class b4xtree extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Loaded from the first instance and handed to every later FxBA, so the reflective scan of
     * this class runs once per class while each instance keeps its own FxBA.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Runs from _initialize. The null check stops a second call from replacing the FxBA, but the
     * class_globals step below runs on every call and resets all fields to their defaults.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.b4xtree", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode _class_globals is invoked by reflection, otherwise through the event
        // mechanism; either way the defaults are in place before _initialize stores its own
        // values.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xtree.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public Common __c = null;
    /**
     * The whole tree as a flat list; the order of entries is the display order among siblings.
     * _removeleaf replaces this object instead of clearing it, so holding another reference to it
     * goes stale.
     */
    public List _items = null;
    /**
     * Text colour of branch and leaf symbols and the flash colour on leaf clicks; the designer
     * step falls back to the branch colour when no symbol colour is given.
     */
    public int _symbolcolor = 0;
    public int _branchcolor = 0;
    public int _leafcolor = 0;
    /**
     * Row height of a branch and of a leaf without info or note, and also the symbol width and the
     * indent step; it is clamped to 40..100 dip only when set through _setitemheight.
     */
    public int _itemheight = 0;
    /**
     * Height of each of the two rows used by a leaf that has info or a note.
     */
    public int _lineheight = 0;
    public int _text_size = 0;
    public int _infotext_size = 0;
    /**
     * When true, a click on a top level branch first closes every item in the list.
     */
    public boolean _onebranch = false;
    /**
     * Passed to _createsymbollabel as its selected flag, switching branch symbols between a filled
     * circle and a coloured ring.
     */
    public boolean _enabled = false;
    /**
     * Prefix for callback sub names such as prefix_Click and prefix_ClickBranch.
     */
    public String _eventname = "";
    public Object _eventsmodule = null;
    public B4XViewWrapper _base = null;
    public B4XViewWrapper.XUI _xui = null;
    public B4XViewWrapper _scrollview = null;
    public B4XViewWrapper _contentpane = null;
    public ScrollPaneWrapper _scrollpane = null;
    /**
     * Running y cursor while _drawitems lays out rows; each redraw resets it to zero and
     * afterwards uses it as the scroll content height.
     */
    public int _contentheight = 0;
    /**
     * Milliseconds for the stretch animation of same-symbol branch markers; changing it triggers
     * no redraw.
     */
    public int _animationduration = 0;
    public int _textcolor = 0;
    public int _badgecolor = 0;
    public int _badgefontsize = 0;
    /**
     * Edge length of the square badge label; half of it serves as the corner radius.
     */
    public int _badgesize = 0;
    /**
     * One tree node, used for both branches and leaves; every label drawn for it carries it as tag
     * so the click handler can find it.
     */
    public static class _treetype{
    public boolean IsInitialized;
    public String Name;
    public String Info;
    public String Note;
    public String ID;
    public String IDParent;
    public boolean Parent;
    public boolean Open;
    /**
     * Symbol shown while the branch is open; for leaves it holds the optional leaf symbol, and the
     * close symbol stays empty.
     */
    public String OpenAwesoneSymbol;
    public String CloseAwesoneSymbol;
    public B4XViewWrapper.B4XFont FontSymbol;
    public int Color;
    public B4XViewWrapper.B4XFont FontNote;
    public int ColorNote;
    /**
     * Top of the symbol label at the last draw, in content pane coordinates.
     */
    public int LastTop;
    /**
     * Height of the symbol label at the last draw; the next draw creates the symbol at this height
     * so an animated resize starts from the old size.
     */
    public int LastHeight;
    public boolean Badge;
    public String mBadge;
    /**
     * Set by _drawitems for every item it scans and by _tojson for each leaf it writes; the redraw
     * and _exportjson clear it first.
     */
    public boolean Drawed;

	/**
	 * Gives every field a non-null value so the string comparisons in drawing and lookups do not
	 * meet null; an empty IDParent means top level.
	 */
	public void Initialize() {
        IsInitialized = true;
        Name = "";
        Info = "";
        Note = "";
        ID = "";
        IDParent = "";
        Parent = false;
        Open = false;
        OpenAwesoneSymbol = "";
        CloseAwesoneSymbol = "";
        FontSymbol = new B4XViewWrapper.B4XFont();
        Color = 0;
        FontNote = new B4XViewWrapper.B4XFont();
        ColorNote = 0;
        LastTop = 0;
        LastHeight = 0;
        Badge = false;
        mBadge = "";
        Drawed = false;
		
	}
    @Override
	public String toString() {
		return BA.TypeToString(this, false);
	}}
/**
 * Builds a FontAwesome font at the current text size and adds a top level branch with its
 * children; one symbol for both states makes the marker stretch over the open children.
 */
public String addBranch(String _name,String _id,String _symbol,int _color,String[] _childids) throws Exception{
B4XViewWrapper.B4XFont _font = null;
 _font = _xui.CreateFontAwesome((float) (_text_size));
 _addbranchwithfont(_name,_id,_symbol,_font,_color,_childids);
return "";
}
/**
 * Appends a top level branch (IDParent stays empty from Initialize) followed by one leaf per child
 * id, so the children come right after their branch in the list.
 */
public String _addbranchwithfont(String _name,String _id,String _symbol,B4XViewWrapper.B4XFont _font,int _color,String[] _childids) throws Exception{
_treetype _item = null;
_treetype _childitem = null;
String _child = null;
 _item = new _treetype();
 _item.Initialize();
 _item.Name = _name;
 _item.Info = "";
 _item.ID = _id;
 _item.OpenAwesoneSymbol = _symbol;
 _item.CloseAwesoneSymbol = _symbol;
 _item.FontSymbol = _font;
 _item.Color = _color;
 _item.Parent = anywheresoftware.b4a.keywords.Common.True;
 _item.Open = anywheresoftware.b4a.keywords.Common.False;
 _item.LastTop = (int) (0);
 // Starting height of the symbol before the first draw, 10 dip more than a row; _drawitems
 // replaces it with the measured height.
 _item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 _item.Drawed = anywheresoftware.b4a.keywords.Common.False;
 _item.Badge = anywheresoftware.b4a.keywords.Common.False;
 _item.mBadge = "";
 _items.Add((Object)(_item));
 // every child id becomes a leaf of this branch
{
// An empty array adds no leaves; a null array throws before the redraw is started.
final String[] _children = _childids;
final int _childcount = _children.length
;int _index = 0;
;
for (; _index < _childcount;_index++){
_child = _children[_index];
_childitem = new _treetype();
_childitem.Initialize();
// The child string serves as both name and ID, so equal child strings give items that ID lookups
// cannot tell apart.
_childitem.Name = _child;
_childitem.Info = "";
_childitem.IDParent = _id;
_childitem.ID = _child;
_childitem.OpenAwesoneSymbol = "";
_childitem.CloseAwesoneSymbol = "";
_childitem.Color = (int) (0);
_childitem.Parent = anywheresoftware.b4a.keywords.Common.False;
_childitem.Open = anywheresoftware.b4a.keywords.Common.False;
_childitem.LastTop = (int) (0);
_childitem.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_childitem.Drawed = anywheresoftware.b4a.keywords.Common.False;
_childitem.Badge = anywheresoftware.b4a.keywords.Common.False;
_childitem.mBadge = "";
_items.Add((Object)(_childitem));
 }
};
// A single redraw after all items are in the list.
_redraw();
return "";
}
/**
 * Adds a round badge label for an item, placed after its name text; a temporary canvas on the
 * content pane is needed only to measure that text.
 */
public String _drawbadge(Object _item,String _badge,B4XViewWrapper _contentpane,String _name,int _left,int _top) throws Exception{
B4XCanvas _bx = null;
LabelWrapper _lb = null;
B4XViewWrapper _w = null;
_lb = new LabelWrapper();
_bx = new B4XCanvas();
_lb.Initialize(ba,"Label");
_w = new B4XViewWrapper();
// The label gets the prefix Label and the item as tag, so a click on the badge acts like a click
// on the item.
_w = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lb.getObject()));
_w.setText(_badge);
_w.setTextColor(_textcolor);
_w.SetTextAlignment("CENTER","CENTER");
_w.setFont(_xui.CreateFontAwesome((float) (_badgefontsize)));
_w.SetLayoutAnimated((int) (0),0.0,0.0,_badgesize,_badgesize);
_w.setTag(_item);
_bx.Initialize(ba,_contentpane);
// A radius of half the badge size rounds the square into a circle, 12.5 dip for the default 25
// dip.
_w.SetColorAndBorder(_badgecolor,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),_badgecolor,_badgesize/(double)2);
// the badge sits right after the measured width of the item name
_contentpane.AddView((javafx.scene.Node)(_w.getObject()),_left+_bx.MeasureText(" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_name))+" ",_xui.CreateDefaultFont((float) (_text_size))).getWidth(),(double) (_top-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),(double) (_badgesize),(double) (_badgesize));
// The canvas only measures text and is released as soon as the badge is placed.
_bx.Release();
return "";
}
/**
 * Like addBranch but for a nested branch under the given parent, with a FontAwesome symbol at the
 * current text size.
 */
public String _addbranchwithicon(String _name,String _id,String _parent,String _symbol,int _color) throws Exception{
B4XViewWrapper.B4XFont _font = null;
_font = _xui.CreateFontAwesome((float) (_text_size));
_addsubbranch(_name,_id,_parent,_symbol,_font,_color);
return "";
}
/**
 * Appends a branch under idparent with one symbol for both states. The parent need not exist yet,
 * but items are displayed only when every branch above them is open.
 */
public String _addsubbranch(String _name,String _id,String _idparent,String _symbol,B4XViewWrapper.B4XFont _font,int _color) throws Exception{
_treetype _item = null;
_item = new _treetype();
_item.Initialize();
_item.Name = _name;
_item.Info = "";
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = _symbol;
_item.CloseAwesoneSymbol = _symbol;
_item.FontSymbol = _font;
_item.Color = _color;
_item.Parent = anywheresoftware.b4a.keywords.Common.True;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_item.Note = "";
_items.Add((Object)(_item));
_redraw();
return "";
}
/**
 * Different open and closed symbols make the branch swap its symbol on toggle instead of
 * stretching it over the children.
 */
public String _addsubbranchwithsymbols(String _name,String _id,String _idparent,String _symbolopen,String _symbolclose,B4XViewWrapper.B4XFont _font,int _color) throws Exception{
_treetype _item = null;
_item = new _treetype();
_item.Initialize();
_item.Name = _name;
_item.Info = "";
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = _symbolopen;
_item.CloseAwesoneSymbol = _symbolclose;
_item.FontSymbol = _font;
_item.Color = _color;
_item.Parent = anywheresoftware.b4a.keywords.Common.True;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_items.Add((Object)(_item));
_redraw();
return "";
}
/**
 * Same as _addbranchwithfont but with separate open and closed symbols; the children are plain
 * leaves without symbol or note.
 */
public String _addbranchwithchildren(String _name,String _id,String _symbolopen,String _symbolclose,B4XViewWrapper.B4XFont _font,int _color,String[] _childids) throws Exception{
_treetype _item = null;
_treetype _childitem = null;
String _child = null;
_item = new _treetype();
_item.Initialize();
_item.Name = _name;
_item.Info = "";
_item.ID = _id;
_item.OpenAwesoneSymbol = _symbolopen;
_item.CloseAwesoneSymbol = _symbolclose;
_item.FontSymbol = _font;
_item.Color = _color;
_item.Parent = anywheresoftware.b4a.keywords.Common.True;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_items.Add((Object)(_item));
{
final String[] _children = _childids;
final int _childcount = _children.length
;int _index = 0;
;
for (; _index < _childcount;_index++){
_child = _children[_index];
_childitem = new _treetype();
_childitem.Initialize();
_childitem.Name = _child;
_childitem.Info = "";
_childitem.IDParent = _id;
_childitem.ID = _child;
_childitem.OpenAwesoneSymbol = "";
_childitem.CloseAwesoneSymbol = "";
_childitem.Color = (int) (0);
_childitem.Parent = anywheresoftware.b4a.keywords.Common.False;
_childitem.Open = anywheresoftware.b4a.keywords.Common.False;
_childitem.LastTop = (int) (0);
_childitem.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_childitem.Drawed = anywheresoftware.b4a.keywords.Common.False;
_childitem.Badge = anywheresoftware.b4a.keywords.Common.False;
_childitem.mBadge = "";
_items.Add((Object)(_childitem));
 }
};
_redraw();
return "";
}
/**
 * Appends a plain leaf. With empty info it takes one row of item height; with info it takes two
 * rows of line height.
 */
public String _addleaf(String _name,String _info,String _id,String _idparent) throws Exception{
_treetype _item = null;
_item = new _treetype();
_item.Initialize();
_item.Name = _name;
_item.Info = _info;
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = "";
_item.CloseAwesoneSymbol = "";
_item.Color = (int) (0);
_item.Parent = anywheresoftware.b4a.keywords.Common.False;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_item.Note = "";
_items.Add((Object)(_item));
_redraw();
return "";
}
/**
 * The note sits right aligned on the second row, in the default font at text size and in the leaf
 * colour; a non-empty note alone already gives the leaf two rows.
 */
public String _addleafwithnote(String _name,String _info,String _note,String _id,String _idparent) throws Exception{
_treetype _item = null;
_item = new _treetype();
_item.Initialize();
_item.Name = _name;
_item.Info = _info;
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = "";
_item.CloseAwesoneSymbol = "";
_item.Color = (int) (0);
_item.Parent = anywheresoftware.b4a.keywords.Common.False;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_item.Note = _note;
_item.FontNote = _xui.CreateDefaultFont((float) (_text_size));
_item.ColorNote = _leafcolor;
_items.Add((Object)(_item));
_redraw();
return "";
}
/**
 * The symbol goes into OpenAwesoneSymbol because _drawitems reads a leaf symbol only from that
 * field; the font and colour parameters apply to the note.
 */
public String _addleafwithsymbolandnote(String _name,String _info,String _note,B4XViewWrapper.B4XFont _font,int _color,String _id,String _idparent,String _symbol,B4XViewWrapper.B4XFont _fontsymbol) throws Exception{
_treetype _item = null;
_item = new _treetype();
_item.Initialize();
_item.Name = _name;
_item.Info = _info;
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = _symbol;
_item.CloseAwesoneSymbol = "";
_item.FontSymbol = _fontsymbol;
_item.Color = (int) (0);
_item.Parent = anywheresoftware.b4a.keywords.Common.False;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_item.Note = _note;
_item.FontNote = _font;
_item.ColorNote = _color;
_items.Add((Object)(_item));
_redraw();
return "";
}
/**
 * Builds the same leaf as _addleafwithsymbolandnote but places it in the list instead of appending
 * it.
 */
public String _insertleafwithnote(String _name,String _info,String _note,B4XViewWrapper.B4XFont _font,int _color,String _id,String _idparent,String _symbol,B4XViewWrapper.B4XFont _fontsymbol) throws Exception{
_treetype _item = null;
int _i = 0;
_item = new _treetype();
_i = 0;
_item.Initialize();
_item.Name = _name;
_item.Info = _info;
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = _symbol;
_item.CloseAwesoneSymbol = "";
_item.FontSymbol = _fontsymbol;
_item.Color = (int) (0);
_item.Parent = anywheresoftware.b4a.keywords.Common.False;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_item.Note = _note;
_item.FontNote = _font;
_item.ColorNote = _color;
// An empty parent puts the item first in the list, so it is drawn before all other top level
// entries.
if ((_idparent).equals("")) { 
_items.InsertAt((int) (0),(Object)(_item));
 }else {
 // insert right after the parent item
{
// The bound is fixed at the size before any insert. If no item has ID idparent, nothing is
// inserted though the redraw still runs; if several do, the item is placed after each of them.
final int _limit = (int) (_items.getSize()-1);
_i = (int) (0) ;
for (;_i <= _limit ;_i = _i + 1 ) {
if ((((_treetype)(_items.Get(_i))).ID).equals(_idparent)) { 
// Inserting at i + 1 puts the item right after its parent, ahead of siblings listed after the
// parent, so it is drawn as the parent's first child.
_items.InsertAt((int) (_i+1),(Object)(_item));
 };
 }
};
 };
_redraw();
return "";
}
/**
 * Plain leaf version of the insert: no symbol and no note, with the same placement rules.
 */
public String _insertleaf(String _name,String _info,String _id,String _idparent) throws Exception{
_treetype _item = null;
int _i = 0;
_item = new _treetype();
_i = 0;
_item.Initialize();
_item.Name = _name;
_item.Info = _info;
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = "";
_item.CloseAwesoneSymbol = "";
_item.Color = (int) (0);
_item.Parent = anywheresoftware.b4a.keywords.Common.False;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
if ((_idparent).equals("")) { 
_items.InsertAt((int) (0),(Object)(_item));
 }else {
{
final int _limit = (int) (_items.getSize()-1);
_i = (int) (0) ;
for (;_i <= _limit ;_i = _i + 1 ) {
if ((((_treetype)(_items.Get(_i))).ID).equals(_idparent)) { 
_items.InsertAt((int) (_i+1),(Object)(_item));
 };
 }
};
 };
_redraw();
return "";
}
/**
 * Appends a leaf with a symbol in the given font and no note.
 */
public String _additemwithsymbol(String _name,String _info,String _id,String _idparent,String _symbol,B4XViewWrapper.B4XFont _font) throws Exception{
_treetype _item = null;
_item = new _treetype();
_item.Initialize();
_item.Name = _name;
_item.Info = _info;
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = _symbol;
_item.CloseAwesoneSymbol = "";
_item.FontSymbol = _font;
_item.Color = (int) (0);
_item.Parent = anywheresoftware.b4a.keywords.Common.False;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
_items.Add((Object)(_item));
_redraw();
return "";
}
/**
 * Inserting counterpart of _additemwithsymbol, with the same placement rules as _insertleaf.
 */
public String _insertitemwithsymbol(String _name,String _info,String _id,String _idparent,String _symbol,B4XViewWrapper.B4XFont _font) throws Exception{
_treetype _item = null;
int _i = 0;
_item = new _treetype();
_i = 0;
_item.Initialize();
_item.Name = _name;
_item.Info = _info;
_item.ID = _id;
_item.IDParent = _idparent;
_item.OpenAwesoneSymbol = _symbol;
_item.CloseAwesoneSymbol = "";
_item.FontSymbol = _font;
_item.Color = (int) (0);
_item.Parent = anywheresoftware.b4a.keywords.Common.False;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
_item.LastTop = (int) (0);
_item.LastHeight = (int) (_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
_item.Badge = anywheresoftware.b4a.keywords.Common.False;
_item.mBadge = "";
if ((_idparent).equals("")) { 
_items.InsertAt((int) (0),(Object)(_item));
 }else {
{
final int _limit = (int) (_items.getSize()-1);
_i = (int) (0) ;
for (;_i <= _limit ;_i = _i + 1 ) {
if ((((_treetype)(_items.Get(_i))).ID).equals(_idparent)) { 
_items.InsertAt((int) (_i+1),(Object)(_item));
 };
 }
};
 };
_redraw();
return "";
}
/**
 * Runs when the base is resized. The scroll pane width follows, and the redraw then sets the
 * content pane to that width minus 2 dip.
 */
public String _base_resize(double _width,double _height) throws Exception{
_scrollview.setWidth(_width);
_scrollview.setHeight(_height);
_scrollpane.setPrefWidth(_width);
_redraw();
return "";
}
/**
 * Defaults for every field, set through innerInitialize before _initialize stores its own values;
 * dip values are converted to pixels for the current scale.
 */
public String _class_globals() throws Exception{
_items = new List();
_symbolcolor = 0;
_branchcolor = 0;
_leafcolor = 0;
_itemheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45));
_lineheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30));
_text_size = (int) (15);
_infotext_size = (int) (13);
_onebranch = anywheresoftware.b4a.keywords.Common.True;
_enabled = anywheresoftware.b4a.keywords.Common.False;
_eventname = "";
// A placeholder object until _initialize stores the real callback module.
_eventsmodule = new Object();
_base = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_scrollview = new B4XViewWrapper();
_contentpane = new B4XViewWrapper();
_scrollpane = new ScrollPaneWrapper();
_contentheight = (int) (0);
_animationduration = (int) (120);
_textcolor = _xui.Color_White;
_badgecolor = _xui.Color_Red;
_badgefontsize = (int) (9);
_badgesize = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25));
return "";
}
/**
 * Removes every item. If the list was not empty, redraws still pending see a changed size and
 * skip, so only this one clears the views.
 */
public String _clear() throws Exception{
_items.Clear();
_redraw();
return "";
}
/**
 * Closes branches at every level; leaves also get Open false, which does not change how they are
 * drawn.
 */
public String _closeall() throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
_item.Open = anywheresoftware.b4a.keywords.Common.False;
 }
;
_redraw();
return "";
}
/**
 * Closes only this item; its open sub branches keep their state and show open again when it is
 * reopened.
 */
public String _closeitem(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_item.Open = anywheresoftware.b4a.keywords.Common.False;
 };
 }
;
_redraw();
return "";
}
/**
 * Closes the branch and its direct children, one level deep; grandchildren keep their Open state.
 */
public String _closebranch(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id) || (_item.IDParent).equals(_id)) { 
_item.Open = anywheresoftware.b4a.keywords.Common.False;
 };
 }
;
_redraw();
return "";
}
/**
 * Builds a clickable label (prefix Label, item as tag) for a name or info text; a corner radius of
 * half the item height matches the symbol shape.
 */
public B4XViewWrapper _createlabel(Object _item,String _text,int _size,int _color,int _background) throws Exception{
LabelWrapper _lb = null;
B4XViewWrapper _w = null;
_lb = new LabelWrapper();
_lb.Initialize(ba,"Label");
_w = new B4XViewWrapper();
_w = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lb.getObject()));
_w.setTag(_item);
_w.setText(_text);
_w.setTextColor(_color);
_w.setTextSize(_size);
// Vertical alignment comes first, then horizontal: the text is centred in height and left aligned.
_w.SetTextAlignment("CENTER","LEFT");
_w.SetColorAndBorder(_background,0.0,_xui.Color_Black,_itemheight/(double)2);
return _w;
}
/**
 * Symbol label for a branch. Its width is the item height and its radius half of that, so a
 * one-row symbol is round and a stretched one becomes a pill.
 */
public B4XViewWrapper _createsymbollabel(Object _item,String _text,B4XViewWrapper.B4XFont _font,int _color,int _background,boolean _selected) throws Exception{
LabelWrapper _lb = null;
B4XViewWrapper _w = null;
_lb = new LabelWrapper();
_lb.Initialize(ba,"Label");
_w = new B4XViewWrapper();
_w = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lb.getObject()));
_w.setTag(_item);
_w.setFont(_font);
_w.setText(_text);
_w.setTextColor(_color);
_w.SetTextAlignment("CENTER","CENTER");
// a selected symbol shows only a coloured ring, otherwise a filled circle
if (_selected) { 
_w.SetColorAndBorder(_xui.Color_Transparent,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),_background,_itemheight/(double)2);
 }else {
_w.SetColorAndBorder(_background,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),_xui.Color_Black,_itemheight/(double)2);
 };
return _w;
}
/**
 * Same as _createlabel but with the default bold font at the given size; used for open branch
 * names and for leaf info.
 */
public B4XViewWrapper _createboldlabel(Object _item,String _text,int _size,int _color,int _background) throws Exception{
LabelWrapper _lb = null;
B4XViewWrapper _w = null;
_lb = new LabelWrapper();
_lb.Initialize(ba,"Label");
_w = new B4XViewWrapper();
_w = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lb.getObject()));
_w.setTag(_item);
_w.setText(_text);
_w.setTextColor(_color);
_w.setFont(_xui.CreateDefaultBoldFont((float) (_size)));
_w.SetTextAlignment("CENTER","LEFT");
_w.SetColorAndBorder(_background,0.0,_xui.Color_Black,_itemheight/(double)2);
return _w;
}
/**
 * Note label, right aligned and without rounded corners, so it sits at the right end of the leaf's
 * second row.
 */
public B4XViewWrapper _createnotelabel(Object _item,String _text,B4XViewWrapper.B4XFont _font,int _color,int _background) throws Exception{
LabelWrapper _lb = null;
B4XViewWrapper _w = null;
_lb = new LabelWrapper();
_lb.Initialize(ba,"Label");
_w = new B4XViewWrapper();
_w = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lb.getObject()));
_w.setTag(_item);
_w.setFont(_font);
_w.setText(_text);
_w.setTextColor(_color);
_w.setColor(_background);
_w.SetTextAlignment("CENTER","RIGHT");
return _w;
}
// Adds the views of all items below idParent to the content pane; open branches are drawn recursively with a bigger margin.
public String _drawitems(String _idparent,int _margin) throws Exception{
LabelWrapper _lb1 = null;
B4XViewWrapper _w1 = null;
B4XViewWrapper _w = null;
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
int _x1 = 0;
_group = _items;
_index = 0;
_count = _group.getSize();
// Each call scans the whole list, so work grows with item count times the depth of open branches;
// matching items are placed in list order.
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if (_item.Parent && (_item.IDParent).equals(_idparent)) { 
_w1 = new B4XViewWrapper();
if (_item.Open) { 
_w1 = _createsymbollabel((Object)(_item),_item.OpenAwesoneSymbol,_item.FontSymbol,_symbolcolor,_item.Color,_enabled);
// The symbol starts at its previous height LastHeight so the later resize can animate from it;
// branch rows sit 5 dip below the cursor.
_contentpane.AddView((javafx.scene.Node)(_w1.getObject()),(double) (_margin),(double) (_contentheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))),(double) (_itemheight),(double) (_item.LastHeight));
_item.LastTop = (int) (_contentheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
_contentpane.AddView((javafx.scene.Node)(_createboldlabel((Object)(_item),"  "+_item.Name,_text_size,_branchcolor,_xui.Color_Transparent).getObject()),(double) (_margin+_itemheight),(double) (_contentheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))),(double) (_contentpane.getWidth()-_itemheight-_margin),(double) (_itemheight));
// A branch row takes the item height plus 10 dip: a 5 dip gap above the labels and 5 dip below.
_contentheight = _contentheight+_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10));
// Children are indented by the symbol width plus 20 dip and advance the same cursor, so they land
// directly below the branch.
_drawitems(_item.ID,(int) (_margin+_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))));
 }else {
_w1 = _createsymbollabel((Object)(_item),_item.CloseAwesoneSymbol,_item.FontSymbol,_symbolcolor,_item.Color,_enabled);
_contentpane.AddView((javafx.scene.Node)(_w1.getObject()),(double) (_margin),(double) (_contentheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))),(double) (_itemheight),(double) (_item.LastHeight));
_item.LastTop = (int) (_contentheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
_contentpane.AddView((javafx.scene.Node)(_createlabel((Object)(_item),"  "+_item.Name,_text_size,_branchcolor,_xui.Color_Transparent).getObject()),(double) (_margin+_itemheight),(double) (_contentheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))),(double) (_contentpane.getWidth()-_itemheight-_margin),(double) (_itemheight));
_contentheight = _contentheight+_itemheight+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10));
 };
 // stretch the symbol down to the last drawn child
if ((_item.OpenAwesoneSymbol).compareTo(_item.CloseAwesoneSymbol)==0) { 
// Example at scale 1 with 45 px rows: a branch drawn at cursor 0 has top 5 and moves the cursor to
// 55; two one-row leaves below it bring the cursor to 145, and the symbol grows to 145 - 5 - 5 =
// 135 px.
_w1.SetLayoutAnimated(_animationduration,(double) (_margin),_w1.getTop(),(double) (_itemheight),_contentheight-_w1.getTop()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
 }else {
if (_item.Open==anywheresoftware.b4a.keywords.Common.False) { 
// With different symbols only a closed branch is resized, at once, to one row: 55 - 5 - 5 = 45 px
// in the example above.
_w1.SetLayoutAnimated((int) (0),(double) (_margin),_w1.getTop(),(double) (_itemheight),_contentheight-_w1.getTop()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
 };
 };
// Stored for every branch, including open ones with different symbols whose view kept its old
// height, as the starting height of the next draw.
_item.LastHeight = (int) (_contentheight-_w1.getTop()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
 }else if(anywheresoftware.b4a.keywords.Common.Not(_item.Parent) && (_item.IDParent).equals(_idparent)) { 
// Leaf rows start at the margin, without the 5 dip offset used for branch rows.
_x1 = _margin;
// The optional leaf symbol takes a square one item height wide and shifts the text labels right by
// that width.
if ((_item.OpenAwesoneSymbol).equals("") == false) { 
_lb1 = new LabelWrapper();
_lb1.Initialize(ba,"Label");
_w = new B4XViewWrapper();
_w = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lb1.getObject()));
_w.setTag(_item);
_w.setFont(_item.FontSymbol);
_w.setText(_item.OpenAwesoneSymbol);
_w.setTextColor(_symbolcolor);
_w.SetTextAlignment("CENTER","CENTER");
_contentpane.AddView((javafx.scene.Node)(_w.getObject()),(double) (_x1),(double) (_contentheight),(double) (_itemheight),(double) (_itemheight));
_x1 = _x1+_itemheight;
 };
if ((_item.Info).equals("") && (_item.Note).equals("")) { 
// A one-line leaf label is half a row high, yet the cursor still advances by the full item height.
_contentpane.AddView((javafx.scene.Node)(_createlabel((Object)(_item),_item.Name,_text_size,_leafcolor,_xui.Color_Transparent).getObject()),(double) (_x1),(double) (_contentheight),(double) (_contentpane.getWidth()-_x1),(double) (_itemheight/(double)2));
if (_item.Badge) { 
_drawbadge((Object)(_item),_item.mBadge,_contentpane,_item.Name,_x1,_contentheight);};
_contentheight = _contentheight+_itemheight;
 }else {
// The name goes on the first row. Info and note share the second row: info from the left, and the
// note from the right ending 10 dip before the edge.
_contentpane.AddView((javafx.scene.Node)(_createlabel((Object)(_item),_item.Name,_text_size,_leafcolor,_xui.Color_Transparent).getObject()),(double) (_x1),(double) (_contentheight),(double) (_contentpane.getWidth()-_x1),(double) (_lineheight));
if ((_item.Info).equals("") == false) { 
_contentpane.AddView((javafx.scene.Node)(_createboldlabel((Object)(_item),"  "+_item.Info,_infotext_size,_leafcolor,_xui.Color_Transparent).getObject()),(double) (_x1),(double) (_contentheight+_lineheight),(double) (_contentpane.getWidth()-_x1),(double) (_lineheight));
 };
if ((_item.Note).equals("") == false) { 
_contentpane.AddView((javafx.scene.Node)(_createnotelabel((Object)(_item),_item.Note,_item.FontNote,_item.ColorNote,_xui.Color_Transparent).getObject()),(double) (_x1),(double) (_contentheight+_lineheight),(double) (_contentpane.getWidth()-_x1-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),(double) (_lineheight));
 };
if (_item.Badge) { 
_drawbadge((Object)(_item),_item.mBadge,_contentpane,_item.Name,_x1,_contentheight);};
// A two-row leaf with a 30 px line height moves the cursor by 60 px.
_contentheight = (int) (_contentheight+_lineheight*2);
 };
 };
// Every scanned item is marked, whether or not it matched this parent.
_item.Drawed = anywheresoftware.b4a.keywords.Common.True;
 }
;
return "";
}
/**
 * Designer entry point, called after _initialize. It lays the scroll view over the whole base and
 * reads the custom properties.
 */
public String _designercreateview(Object _base1,LabelWrapper _lbl,Map _props) throws Exception{
_base = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base1));
_base.AddView((javafx.scene.Node)(_scrollview.getObject()),(double) (0),(double) (0),_base.getWidth(),_base.getHeight());
_base.setColor(_xui.PaintOrColorToColor(_props.Get((Object)("BackgroundColor"))));
_contentpane.setColor(_xui.PaintOrColorToColor(_props.Get((Object)("BackgroundColor"))));
_branchcolor = _xui.PaintOrColorToColor(_props.Get((Object)("BranchColor")));
_leafcolor = _xui.PaintOrColorToColor(_props.Get((Object)("LeafColor")));
if (_props.ContainsKey((Object)("SymbolColor"))) { 
_symbolcolor = _xui.PaintOrColorToColor(_props.Get((Object)("SymbolColor")));}
else {
// Without a SymbolColor property the symbols use the branch colour.
_symbolcolor = _branchcolor;};
// TextSize is read without a ContainsKey check, unlike InfoTextSize and OneBranch, which keep
// their defaults when missing.
_text_size = (int) (BA.ObjectToNumber(_props.Get((Object)("TextSize"))));
if (_props.ContainsKey((Object)("InfoTextSize"))) { 
_infotext_size = (int) (BA.ObjectToNumber(_props.Get((Object)("InfoTextSize"))));};
if (_props.ContainsKey((Object)("OneBranch"))) { 
_onebranch = BA.ObjectToBoolean(_props.Get((Object)("OneBranch")));};
return "";
}
/**
 * Opens every item at every level regardless of oneBranch, since that rule is applied only on
 * clicks.
 */
public String _openall() throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
_item.Open = anywheresoftware.b4a.keywords.Common.True;
 }
;
_redraw();
return "";
}
/**
 * Opens only this item; it is displayed only if all branches above it are open too.
 */
public String _openitem(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_item.Open = anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
_redraw();
return "";
}
/**
 * Opens the item and its direct children, so one more level of sub branches shows open.
 */
public String _openchildren(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id) || (_item.IDParent).equals(_id)) { 
_item.Open = anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
_redraw();
return "";
}
// Escapes a text for a JSON string: backslash, double quote and the control characters.
private static String _jsontext(String _text) {
StringBuilder _sb = new StringBuilder();
for (char _c : String.valueOf(_text).toCharArray()) {
if (_c == '"' || _c == '\\') { _sb.append('\\').append(_c); }
else if (_c < ' ') { _sb.append(String.format("\\u%04x", (int) _c)); }
else { _sb.append(_c); }
}
return _sb.toString();
}
// Builds the JSON text of all items below idParent that are not yet marked as drawn; the root call wraps it in braces.
public String _tojson(String _idparent) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
String _json = "";
_json = "";
_group = _items;
_index = 0;
_count = _group.getSize();
// Each call scans the whole list for entries under idparent and recurses into every matching
// branch.
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
// Leaves already written are skipped. Branches are never marked here, so each branch is written
// once only because it has a single IDParent.
if (_item.Drawed==anywheresoftware.b4a.keywords.Common.False) { 
if (_item.Parent && (_item.IDParent).equals(_idparent)) { 
// A branch becomes a key holding its name, and its children go into the nested Leaf object through
// recursion; sibling branches with the same name give duplicate keys.
_json = (""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_json))+"\""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.Name)))+"\": {\n\t\"ID\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.ID)))+"\",\n\t\"Symbol\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.OpenAwesoneSymbol)))+"\",\n\t\"Color\": "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_item.Color))+",\n    \"Leaf\": {"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_tojson(_item.ID)))+"}\n},");
 }else if(anywheresoftware.b4a.keywords.Common.Not(_item.Parent) && (_item.IDParent).equals(_idparent)) { 
// A leaf becomes a key holding its ID, with all its texts as string values; only branches carry a
// numeric Color.
_json = (""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_json))+"\n\t\t\""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.ID)))+"\": {\n\t\t\t\"Name\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.Name)))+"\",\n\t\t\t\"Info\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.Info)))+"\",\n\t\t\t\"Note\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.Note)))+"\",\n\t\t\t\"Badge\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.mBadge)))+"\",\n\t\t\t\"ID\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_jsontext(_item.ID)))+"\"\n\t\t\t},");
_item.Drawed = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 }
;
// Every entry ends with a comma, so only the last one is cut; a level with no entries gives an
// empty Leaf object.
if (_json.endsWith(",")) { 
_json = _json.substring((int) (0),_json.length()-1);};
// Only the outermost call adds braces; recursive calls return bare members for the enclosing Leaf
// object. A branch A with one leaf x gives {"A": {..., "Leaf": {"x": {...}}}}.
if ((_idparent).equals("")) { 
_json = ("{\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_json))+"\n}");
 };
return _json;
}
public B4XViewWrapper getBase() throws Exception{
return _base;
}
/**
 * Name of the branch with this ID, or empty when no branch matches; the loop does not stop early,
 * so with duplicate IDs the last match wins.
 */
public String getBranchName(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
String _branch = "";
_branch = "";
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if (_item.Parent==anywheresoftware.b4a.keywords.Common.True && (_item.ID).equals(_id)) { 
_branch = _item.Name;
 };
 }
;
return _branch;
}
/**
 * Parent ID of the last item with this ID. The result is empty both for top level items and for
 * unknown IDs, so the two cases look alike.
 */
public String getParentId(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
String _parent = "";
_parent = "";
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_parent = _item.IDParent;
 };
 }
;
return _parent;
}
public int getbranchColor() throws Exception{
return _branchcolor;
}
public int getbaseHeight() throws Exception{
return (int) (_base.getHeight());
}
public int getinfoTextSize() throws Exception{
return _infotext_size;
}
public int getitemHeight() throws Exception{
return _itemheight;
}
/**
 * Badge flag of the last item with this ID; false when none matches.
 */
public boolean hasBadge(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
boolean _badge = false;
_badge = anywheresoftware.b4a.keywords.Common.False;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_badge = _item.Badge;
 };
 }
;
return _badge;
}
/**
 * Badge text of the last item with this ID; empty when none matches.
 */
public String getBadgeText(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
String _text = "";
_text = "";
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_text = _item.mBadge;
 };
 }
;
return _text;
}
/**
 * Info of the last item with this ID; empty both when none matches and when the item has no info.
 */
public String getInfo(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
String _leafinfo = "";
_leafinfo = "";
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_leafinfo = _item.Info;
 };
 }
;
return _leafinfo;
}
/**
 * Name of the last item with this ID, branch or leaf; empty when none matches.
 */
public String getName(String _id) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
String _leafname = "";
_leafname = "";
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_leafname = _item.Name;
 };
 }
;
return _leafname;
}
public int getleafColor() throws Exception{
return _leafcolor;
}
public int getbaseLeft() throws Exception{
return (int) (_base.getLeft());
}
public boolean getenabled() throws Exception{
return _enabled;
}
public boolean getoneBranch() throws Exception{
return _onebranch;
}
public int gettextSize() throws Exception{
return _text_size;
}
public int getanimationDuration() throws Exception{
return _animationduration;
}
public int getbaseTop() throws Exception{
return (int) (_base.getTop());
}
public int getbaseWidth() throws Exception{
return (int) (_base.getWidth());
}
/**
 * Must be the first call. innerInitialize resets all fields, then the callback and prefix are
 * stored and the scroll pane is created with a transparent background.
 */
public String _initialize(BA ba,Object _callback,String _eventprefix) throws Exception{
innerInitialize(ba);
_eventname = _eventprefix;
_eventsmodule = _callback;
_items.Initialize();
_scrollpane.Initialize(this.ba,"Scroll");
_scrollpane.setStyle("-fx-background:transparent;-fx-background-color:transparent;");
_scrollview = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _scrollpane.getObject()));
// Views go into the scroll pane's inner node; the preferred height set after each draw defines how
// far it scrolls.
_contentpane = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _scrollpane.getInnerNode().getObject()));
return "";
}
/**
 * Every call starts its own deferred redraw; ResumableSub_Invalidate decides whether it actually
 * draws.
 */
public void _redraw() throws Exception{
new ResumableSub_Invalidate(this).resume(ba, null);
}
// Waits briefly and redraws the whole tree only if no item was added or removed meanwhile.
public static class ResumableSub_Invalidate extends BA.ResumableSub {
public ResumableSub_Invalidate(b4j.example.b4xtree parent) {
this.parent = parent;
}
b4j.example.b4xtree parent;
/**
 * Item count recorded before the pause.
 */
int _n = 0;
b4j.example.b4xtree._treetype _item = null;
BA.IterableList itemsGroup;
int itemIndex;
int itemCount;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State machine driven by Sleep: each resume continues at the stored state until state -1 ends
    // it.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// If items are added or removed during the 30 ms pause, this pass sees a new size and quits,
// leaving the draw to a later pass; changes that keep the count, such as renames, each draw on
// their own.
_n = parent._items.getSize();
// Sleep hands control back to the caller at once and resumes this object later at state 9.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (30));
this.state = 9;
return;
case 9:
this.state = 1;
;
if (true) break;

case 1:
this.state = 8;
// A changed size goes straight to the end state without touching the views.
if (parent._items.getSize()==_n) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._contentheight = (int) (0);
// Old views are discarded and the cursor reset, because _drawitems only adds views.
parent._contentpane.RemoveAllViews();
// The content pane is kept 2 dip narrower than the scroll view; _drawitems sizes its labels to
// this width.
parent._contentpane.setWidth(parent._scrollview.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)));
if (true) break;

case 4:
this.state = 7;
itemsGroup = parent._items;
itemIndex = 0;
itemCount = itemsGroup.getSize();
this.state = 10;
if (true) break;

case 6:
this.state = 11;
// Every item's drawn flag is cleared before the new pass.
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

case 10:
this.state = 7;
if (itemIndex < itemCount) {
this.state = 6;
_item = (b4j.example.b4xtree._treetype)(itemsGroup.Get(itemIndex));}
if (true) break;

case 11:
this.state = 10;
itemIndex++;
if (true) break;

case 7:
this.state = 8;
// Drawing starts at the top level, which has the empty parent ID, with margin zero.
parent._drawitems("",(int) (0));
// The total height of the laid-out rows becomes the scroll extent.
parent._scrollpane.getInnerNode().setPrefHeight(parent._contentheight);
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Labels created with prefix Label send their clicks here. The item comes from the sender's tag,
 * so every label of a row (symbol, name, info, note, badge) behaves alike.
 */
public String _label_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
B4XViewWrapper _s = null;
_treetype _item = null;
boolean _open = false;
BA.IterableList _group;
int _index;
int _count;
_treetype _anyitem = null;
_s = new B4XViewWrapper();
_s = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), anywheresoftware.b4a.keywords.Common.Sender(ba)));
_item = (_treetype)(_s.getTag());
if (_item.Parent==anywheresoftware.b4a.keywords.Common.True) { 
// The new state is computed before the oneBranch loop, which would otherwise clear this item's
// Open flag first.
_open = anywheresoftware.b4a.keywords.Common.Not(_item.Open);
 // with oneBranch only one top level branch stays open
if (_onebranch==anywheresoftware.b4a.keywords.Common.True && (_item.IDParent).equals("")) { 
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_anyitem = (_treetype)(_group.Get(_index));
_index++;
// Every item is closed, sub branches included, so a reopened top level branch shows its sub
// branches closed.
_anyitem.Open = anywheresoftware.b4a.keywords.Common.False;
 }
;
 };
_item.Open = _open;
// The redraw is deferred by 30 ms, so the callback below runs before the views are rebuilt.
_redraw();
// A primary click reports the ID and the new open state; any other button reports the ID and the
// name. Only subs taking two arguments are called.
if (_eventdata.getPrimaryButtonPressed()) {
if (_xui.SubExists(ba,_eventsmodule,_eventname+"_ClickBranch",(int) (2))) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_eventsmodule,_eventname+"_ClickBranch",(Object)(_item.ID),(Object)(_open));
 };
 }else {
if (_xui.SubExists(ba,_eventsmodule,_eventname+"_LongRightClickBranch",(int) (2))) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_eventsmodule,_eventname+"_LongRightClickBranch",(Object)(_item.ID),(Object)(_item.Name));
 };
 };
 }else {
// Leaf click: the clicked label turns the symbol colour at once and, after the callback has run,
// fades to transparent over 200 ms.
_s.SetColorAnimated((int) (0),_symbolcolor,_symbolcolor);
if (_eventdata.getPrimaryButtonPressed()) {
if (_xui.SubExists(ba,_eventsmodule,_eventname+"_Click",(int) (2))) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_eventsmodule,_eventname+"_Click",(Object)(_item.ID),(Object)(_item.Name));
 };
 }else {
if (_xui.SubExists(ba,_eventsmodule,_eventname+"_LongRightClick",(int) (2))) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_eventsmodule,_eventname+"_LongRightClick",(Object)(_item.ID),(Object)(_item.Name));
 };
 };
_s.SetColorAnimated((int) (200),_symbolcolor,_xui.Color_Transparent);
 };
return "";
}
/**
 * Direct child branches in list order; grandchildren are not included.
 */
public List getChildBranchIds(String _idparent) throws Exception{
List _ids = null;
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_ids = new List();
_ids.Initialize();
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if (_item.Parent && (_item.IDParent).equals(_idparent)) { 
_ids.Add((Object)(_item.ID));
 };
 }
;
return _ids;
}
/**
 * Direct child leaves in list order; leaves under sub branches are not included.
 */
public List getChildLeafIds(String _idparent) throws Exception{
List _ids = null;
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_ids = new List();
_ids.Initialize();
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if (anywheresoftware.b4a.keywords.Common.Not(_item.Parent) && (_item.IDParent).equals(_idparent)) { 
_ids.Add((Object)(_item.ID));
 };
 }
;
return _ids;
}
/**
 * Reparents every item with this ID. Its descendants follow because they refer to its ID, not its
 * position, and its list position decides where it falls among its new siblings.
 */
public String _moveitem(String _id,String _idparent) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_item.IDParent = _idparent;
 };
 }
;
_redraw();
return "";
}
public String _removeitem(String _id) throws Exception{
_treetype _item = null;
int _i = 0;
List _branches = null;
BA.IterableList _group;
int _index;
int _count;
_branches = new List();
_branches.Initialize();
// Walking backwards keeps the indices still to be visited valid after each RemoveAt.
for (_i = _items.getSize()-1; _i >= 0; _i--) {
_item = (_treetype)(_items.Get(_i));
if ((_item.ID).equals(_id)) { 
_items.RemoveAt(_i);};
// Direct children are removed too. Child branch IDs are kept for a second pass, because their own
// children do not match this ID and may sit anywhere in the list.
if ((_item.IDParent).equals(_id)) { 
_items.RemoveAt(_i);
if (_item.Parent) { 
_branches.Add((Object)(_item.ID));};
 };
 }
;
 // the children of removed sub branches are removed recursively
if (_branches.getSize() > 0) {
_group = _branches;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
// Each recursive call also removes deeper levels and starts its own redraw.
_removeitem(BA.ObjectToString(_group.Get(_index)));
_index++;
 }
;
 };
_redraw();
return "";
}
/**
 * Keeps every branch and every leaf with a different ID, so only leaves with this ID are dropped;
 * the list object is replaced by a new one.
 */
public String _removeleaf(String _leafid) throws Exception{
List _kept = null;
int _i = 0;
_treetype _item = null;
_kept = new List();
_kept.Initialize();
_i = 0;
{
final int _limit = (int) (_items.getSize()-1);
_i = (int) (0) ;
for (;_i <= _limit ;_i = _i + 1 ) {
_item = (_treetype)(_items.Get(_i));
if (_item.Parent==anywheresoftware.b4a.keywords.Common.True) { 
_kept.Add((Object)(_item));
 }else if(anywheresoftware.b4a.keywords.Common.Not(_item.ID.equals(_leafid))) { 
_kept.Add((Object)(_item));
 };
 }
};
_items = _kept;
_redraw();
return "";
}
/**
 * Renames only branches; a leaf with this ID is left unchanged.
 */
public String _setbranchname(String _id,String _newname) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id) && _item.Parent==anywheresoftware.b4a.keywords.Common.True) { 
_item.Name = _newname;
 };
 }
;
_redraw();
return "";
}
/**
 * Applies on the next draw to every branch name label.
 */
public String _setbranchcolor(int _color) throws Exception{
_branchcolor = _color;
_redraw();
return "";
}
public String _setbaseheight(int _height) throws Exception{
_base.setHeight((double) (_height));
_redraw();
return "";
}
public String _setinfotextsize(int _size) throws Exception{
_infotext_size = _size;
_redraw();
return "";
}
public String _setitemheight(int _height) throws Exception{
// Clamped to 40..100 dip; at scale 1 a request of 20 becomes 40 and one of 150 becomes 100.
_itemheight = (int) (anywheresoftware.b4a.keywords.Common.Max(_height,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))));
_itemheight = (int) (anywheresoftware.b4a.keywords.Common.Min(_itemheight,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100))));
// Line height follows at 62.5 percent, truncated: 40 gives 25 and 100 gives 62.
_lineheight = (int) (_itemheight*0.625);
_redraw();
return "";
}
/**
 * Moves and sizes the base at once, then resizes the inner views as a resize event would.
 */
public String _setposition(int _left,int _top,int _width,int _height) throws Exception{
_base.SetLayoutAnimated((int) (0),_left,_top,_width,_height);
_base_resize((double) (_width),(double) (_height));
return "";
}
/**
 * Sets name and info of every item with this ID; a leaf that gains info switches from one row to
 * two on the next draw.
 */
public String _updateitem(String _id,String _name,String _info) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_item.Name = _name;
_item.Info = _info;
 };
 }
;
_redraw();
return "";
}
/**
 * The badge text is drawn in the FontAwesome font at badgefontsize; turning the flag off keeps the
 * stored text.
 */
public String _setbadge(String _id,boolean _badge,String _text) throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
if ((_item.ID).equals(_id)) { 
_item.Badge = _badge;
_item.mBadge = _text;
 };
 }
;
_redraw();
return "";
}
public String _setleafcolor(int _color) throws Exception{
_leafcolor = _color;
_redraw();
return "";
}
/**
 * Moves the base only, without a redraw, since the content layout does not depend on position.
 */
public String _setbaseleft(int _left) throws Exception{
_base.setLeft((double) (_left));
return "";
}
/**
 * Redraws only when the value changes, since the flag changes the look of every branch symbol.
 */
public String _setenabled(boolean _enable) throws Exception{
if (_enabled!=_enable) { 
_enabled = _enable;
_redraw();
 };
return "";
}
/**
 * Takes effect on the next branch click; branches already open stay open.
 */
public String _setonebranch(boolean _onebranch1) throws Exception{
_onebranch = _onebranch1;
return "";
}
public String _settextsize(int _size) throws Exception{
_text_size = _size;
_redraw();
return "";
}
public String _setanimationduration(int _duration) throws Exception{
_animationduration = _duration;
return "";
}
public String _setbasetop(int _top) throws Exception{
_base.setTop((double) (_top));
return "";
}
public String _setbasewidth(int _width) throws Exception{
_base.setWidth((double) (_width));
_redraw();
return "";
}
/**
 * Sorts the whole flat list by Name, ignoring case. Drawing follows list order, so siblings at
 * every level come out sorted while parent links stay the same.
 */
public String _sortbyname(boolean _ascending) throws Exception{
_items.SortTypeCaseInsensitive("Name",_ascending);
_redraw();
return "";
}
/**
 * Clears every drawn flag first: _drawitems has set them on all items, and _tojson would otherwise
 * skip every leaf.
 */
public String _exportjson() throws Exception{
BA.IterableList _group;
int _index;
int _count;
_treetype _item = null;
String _json = "";
_json = "";
_group = _items;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_item = (_treetype)(_group.Get(_index));
_index++;
_item.Drawed = anywheresoftware.b4a.keywords.Common.False;
 }
;
_json = _tojson("");
return _json;
}
/**
 * Stores the sender for the caller and reports every sub as not found.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
