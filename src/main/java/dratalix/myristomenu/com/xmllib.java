package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;

import com.jamesmurty.utils.XMLBuilder;

/**
 * Writes one XML document at a time into _currentxml through its builder. xmltemplates resets the
 * builder and the report fields, calls _writetag for every element and then _writeoutput.
 */
public class xmllib {
	public static xmllib mostCurrent = new xmllib();
	public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.xmllib", null);
	static {
		ba.loadHtSubs(xmllib.class);
	}
	public static _xmlconstruct _currentxml = null;

	public static Class<?> getObject() {
		return xmllib.class;
	}

	/**
	 * The document being written: xmlbld stands on the element now open; keymem lists the keys read
	 * from the maps when the key manager is on; errors and warn list what went wrong and which
	 * optional values were left out; lst is the list a mode-7 call hands back; xmlstring is the text
	 * _writeoutput made.
	 */
	public static class _xmlconstruct {
		public boolean IsInitialized;
		public XMLBuilder xmlbld;
		public String keymem;
		public String errors;
		public String warn;
		public List lst;
		public String xmlstring;

		public void Initialize() {
			IsInitialized = true;
			xmlbld = null;
			keymem = "";
			errors = "";
			warn = "";
			lst = new List();
			xmlstring = "";
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Modes: 1 opens the child _tagname, 2 closes the open element, 3 sets the attribute _tagname,
	 * 4 and 5 write the child _tagname with its text, 7 puts in lst the list held under _tagname in
	 * _map (an empty list when there is none). In modes 3 to 5 the value is _map's entry _tagname, or
	 * _value when _map is Null; a missing or empty value writes nothing and goes to errors when
	 * _mandatory is True, else to warn. With _keymanager the keys read from _map are listed once each
	 * in keymem.
	 */
	public static _xmlconstruct _writetag(String _tagname, String _value, Object _map, Object _mandatory, Object _keymanager, int _mode) throws Exception {
		Map _m = null;
		Object _v = _value;
		if (_map != null) {
			_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), _map);
			_v = _m.Get(_tagname);
		}
		switch (_mode) {
			case 1:
				_currentxml.xmlbld = _currentxml.xmlbld.e(_tagname);
				break;
			case 2:
				_currentxml.xmlbld = _currentxml.xmlbld.up();
				break;
			case 3:
			case 4:
			case 5:
				if (_m != null && BA.ObjectToBoolean(_keymanager) && !("\n" + _currentxml.keymem).contains("\n" + _tagname + "\n")) {
					_currentxml.keymem = _currentxml.keymem + _tagname + "\n";
				}
				if (_v == null || BA.ObjectToString(_v).length() == 0) {
					if (BA.ObjectToBoolean(_mandatory)) {
						_currentxml.errors = _currentxml.errors + _tagname + " missing\n";
					} else {
						_currentxml.warn = _currentxml.warn + _tagname + " missing\n";
					}
				} else if (_mode == 3) {
					_currentxml.xmlbld.a(_tagname, BA.ObjectToString(_v));
				} else {
					_currentxml.xmlbld.e(_tagname).t(BA.ObjectToString(_v));
				}
				break;
			case 7:
				_currentxml.lst = new List();
				if (_v instanceof java.util.List || _v instanceof List) {
					_currentxml.lst = (List) AbsObjectWrapper.ConvertToWrapper(new List(), _v);
				} else {
					_currentxml.lst.Initialize();
				}
				break;
		}
		return _currentxml;
	}

	/**
	 * Puts the whole document's text in xmlstring. With _outputoptions above 0 it also writes it,
	 * with the XML declaration, to <root name>.xml in _subfolder of the program's folder, and with
	 * _keymanager the keymem list beside it as <root name>.keys.
	 */
	public static String _writeoutput(String _subfolder, int _outputoptions, boolean _keymanager) throws Exception {
		_currentxml.xmlstring = _currentxml.xmlbld.asString();
		if (_outputoptions > 0) {
			String _dir = new java.io.File(File.getDirApp(), _subfolder).getPath();
			String _name = _currentxml.xmlbld.getDocument().getDocumentElement().getNodeName().replaceAll("^.*:", "");
			File.MakeDir(File.getDirApp(), _subfolder);
			File.WriteString(_dir, _name + ".xml", _currentxml.xmlbld.asString(new java.util.Properties()));
			if (_keymanager) {
				File.WriteString(_dir, _name + ".keys", _currentxml.keymem);
			}
		}
		return "";
	}

	public static String _process_globals() throws Exception {
		_currentxml = new _xmlconstruct();
		_currentxml.Initialize();
		return "";
	}
}
