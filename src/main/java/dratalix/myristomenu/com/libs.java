/*
 * Static helpers for a B4J JavaFX app: number and text parsing that falls back to zero, label
 * translation through main.translations, AES-CBC encryption of stored settings, image helpers,
 * JavaFX node tweaks done by reflection, SQL rows turned into maps, and an on-screen keyboard. The
 * keyboard works as a cycle that shares state through main.cacheMap. _showkeyboardform builds the
 * window once or reuses the cached one and records the target field under "ButtonFormSender". Each
 * key press then goes to _globalnumpad_mouseclicked, which edits that field, may re-show the
 * keyboard, and arms _numpadtimer so _timernumpad_tick refocuses the field. Encrypted settings are
 * read through _readsecuresetting, which depends on main._prog_setups and main.imageBytes being
 * filled first.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.bignumbers.BigDecimalWrapper;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CentroidWrapper;
import anywheresoftware.b4a.objects.KMeansWrapper;
import anywheresoftware.b4a.objects.RecordWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.CompressedStreams;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.bitmapcreator;
import b4j.example.cssutils;
import b4j.example.dateutils;

import com.baeldung.algorithms.kmeans.Centroid;

import java.security.SecureRandom;
import java.util.Arrays;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

public class libs
{
    /**
     * Instance kept for the module framework; none of the static methods in this class read it.
     */
    public static libs mostCurrent = new libs();
    /**
     * Event context for this module. Timers, buttons and forms initialized with it raise named
     * events such as timernumpad_Tick, globalnumpad_MouseClicked and ButtonForm_Closed, which
     * reach the static subs below, and both resumable subs resume on it.
     */
    public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.libs", null);
    public static Common __c;
    /**
     * One timer shared by every keyboard key. It is created in _process_globals, and each key
     * press re-initializes and enables it with a one-second interval.
     */
    public static Timer _numpadtimer;
    public static cssutils _cssutils;
    public static dateutils _dateutils;
    public static main _main;
    public static butils _butils;
    public static postgresql _postgresql;
    public static xmllib _xmllib;
    public static xmltemplates _xmltemplates;
    public static b4xcollections _b4xcollections;
    public static b4xpages _b4xpages;
    public static pageorientation_static _pageorientation_static;
    public static paper_static _paper_static;
    public static printer_static _printer_static;
    public static printerjob_static _printerjob_static;
    public static httputils2service _httputils2service;
    public static xuiviewsutils _xuiviewsutils;

    static {
        // Registers this class's subs with ba so that events raised by name can find them. When ba
        // is a ShellBA, the SHELL and CREATE events are raised with this class name before the
        // fields below are reset.
        ba.loadHtSubs(libs.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "dratalix.myristomenu.com.libs", ba);
        }
        // Every module reference and the timer start out null, so nothing here is usable until
        // _process_globals has created _numpadtimer.
        __c = null;
        _numpadtimer = null;
        _cssutils = null;
        _dateutils = null;
        _main = null;
        _butils = null;
        _postgresql = null;
        _xmllib = null;
        _xmltemplates = null;
        _b4xcollections = null;
        _b4xpages = null;
        _pageorientation_static = null;
        _paper_static = null;
        _printer_static = null;
        _printerjob_static = null;
        _httputils2service = null;
        _xuiviewsutils = null;
    }

    public static Class<?> getObject() {
        return libs.class;
    }

    /**
     * The bytes are decoded as UTF-8 text and written back as text to the full path _filepath,
     * since the directory is empty. Only content that is valid UTF-8 reaches the file byte for
     * byte. The input stream is opened and closed without being read.
     */
    public static String _writefilebytes(byte[] _contents, String _filepath) throws Exception {
        File.InputStreamWrapper _ins = new File.InputStreamWrapper();
        _ins.InitializeFromBytesArray(_contents, 0, _contents.length);
        String _text = new ByteConverter().StringFromBytes(_contents, "UTF8");
        _ins.Close();
        File.WriteString("", _filepath, _text);
        return "";
    }

    /**
     * Runs when the keyboard window, whose event name is "ButtonForm", is closed. It acts only
     * when the last field the keyboard served is a TextField. Example: tag "price_1" with text "
     * 4,50 " becomes main.currencySymbol + " 4,50". Fields with other tags, or whose text already
     * holds the euro sign, are left alone.
     */
    public static String _buttonform_closed() throws Exception {
        if (main.cacheMap.Get("ButtonFormSender") instanceof TextField) {
            TextInputControlWrapper.TextFieldWrapper _txtfld = (TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(
                    new TextInputControlWrapper.TextFieldWrapper(), (TextField) main.cacheMap.Get("ButtonFormSender"));
            String _tag = BA.ObjectToString(_txtfld.getTag());
            String _text = _txtfld.getText();
            // price fields get the currency symbol in front when it is missing
            if (_tag.startsWith("price") && !_text.contains("\u20ac")) {
                _txtfld.setText(main.currencySymbol + " " + _text.trim());
            }
        }
        return "";
    }

    public static String _class_globals() throws Exception {
        return "";
    }

    /**
     * Hours are not wrapped at 24, and minutes and seconds come from the remainders. Example:
     * 3,723,000 ms gives hours 1, a minute remainder of 123,000 (2 minutes) and a second remainder
     * of 3,000 (3 seconds), so the result is "1:02:03". Minutes and seconds are padded to two
     * digits by the "2.0" format.
     */
    public static String _formatmillis(long _millis) throws Exception {
        int _hours = (int) (_millis / 3.6E06);
        double _minuterest = _millis % 3600000L;
        int _minutes = (int) (_minuterest / 60000.0);
        double _secondrest = _millis % 60000L;
        return Common.SmartStringFormatter("1.0", _hours) + ":" + Common.SmartStringFormatter("2.0", _minutes) + ":"
                + Common.SmartStringFormatter("2.0", (int) (_secondrest / 1000.0));
    }

    // Maps a field key to the id of its label in the translation table (0 when there is none)
    public static int _getfieldlabelid(String _key) throws Exception {
        // switchObjectToInt gives the position of _key in this list, or -1 when it is absent,
        // which falls through to the default. Example: "price" sits at position 10 and returns 44.
        // "sitereg" at 78 returns -1, which _translateformjson turns into a two-part title. An
        // unknown key returns 0, so the caller keeps the existing title. Some keys share an id,
        // for example cellphone and phone_number both give 64.
        switch (BA.switchObjectToInt(_key, "description", "id_printer", "copies", "linespacing", "printspace", "ip",
                "port", "device_type", "id_add_cat", "multiselect", "price", "id_vat", "id_destination", "eh_cat_id",
                "displayorder", "id_course", "fixedprice", "fixedprice_flag", "covercharge_id_product", "eh_status_id",
                "service_start_minutes", "service_end_minutes", "eh_dailymenu_id", "type", "id_products_cats",
                "allergens", "condiments_required", "preps_required", "vat_percent", "name", "surname", "cellphone",
                "phone_number", "eh_zones_id", "id_client", "eh_client_id", "language_code", "serverips", "serverport",
                "termpassword", "eurohotel_flag", "visualorder", "companyname", "vatno", "vat_code", "codfisc",
                "tax_code", "lottery_code", "address", "postcode", "cities", "city", "countries", "provinces_text2",
                "province", "cities_text2", "searchcity", "countries_id", "codepa", "gov_invoicing_code", "pec",
                "email_certified", "tel", "printer_draft", "printer_receipts", "printer_invoices", "tablenumber",
                "floorplan_row", "floorplan_col", "templatefile", "notes", "notes_printout", "waiters_present",
                "has_tables", "booktime", "bookdate", "minordervalue", "maxordervalue", "sitereg", "email",
                "id_country", "city", "country", "address_number", "product_categories", "max_level",
                "allow_draft_bill_print", "unzip_prog_path", "check_updates_auto", "id_table_obligatory", "id_location",
                "id_paytypes", "amount", "id_paytype", "id_group", "code", "status_color", "cupsqueue",
                "prog_country_code", "invcompanyreg", "invprogressivesend", "autofontsize", "fontsizefactor")) {
            case 0: return 35;
            case 1: return 36;
            case 2: return 37;
            case 3: return 38;
            case 4: return 39;
            case 5: return 40;
            case 6: return 661;
            case 7: return 41;
            case 8: return 42;
            case 9: return 43;
            case 10: return 44;
            case 11: return 45;
            case 12: return 46;
            case 13: return 47;
            case 14: return 48;
            case 15: return 49;
            case 16: return 50;
            case 17: return 51;
            case 18: return 52;
            case 19: return 53;
            case 20: return 54;
            case 21: return 55;
            case 22: return 56;
            case 23: return 57;
            case 24: return 42;
            case 25: return 58;
            case 26: return 59;
            case 27: return 60;
            case 28: return 61;
            case 29: return 62;
            case 30: return 63;
            case 31: return 64;
            case 32: return 64;
            case 33: return 65;
            case 34: return 126;
            case 35: return 306;
            case 36: return 172;
            case 37: return 173;
            case 38: return 174;
            case 39: return 175;
            case 40: return 176;
            case 41: return 48;
            case 42: return 233;
            case 43: return 242;
            case 44: return 242;
            case 45: return 243;
            case 46: return 243;
            case 47: return 244;
            case 48: return 245;
            case 49: return 246;
            case 50: return 249;
            case 51: return 671;
            case 52: return 252;
            case 53: return 248;
            case 54: return 670;
            case 55: return 249;
            case 56: return 251;
            case 57: return 252;
            case 58: return 253;
            case 59: return 253;
            case 60: return 254;
            case 61: return 254;
            case 62: return 234;
            case 63: return 271;
            case 64: return 272;
            case 65: return 273;
            case 66: return 310;
            case 67: return 312;
            case 68: return 313;
            case 69: return 320;
            case 70: return 323;
            case 71: return 322;
            case 72: return 326;
            case 73: return 327;
            case 74: return 584;
            case 75: return 585;
            case 76: return 604;
            case 77: return 605;
            case 78: return -1;
            case 79: return 616;
            case 80: return 252;
            case 81: return 249;
            case 82: return 252;
            case 83: return 617;
            case 84: return 620;
            case 85: return 622;
            case 86: return 637;
            case 87: return 640;
            case 88: return 641;
            case 89: return 648;
            case 90: return 647;
            case 91: return 264;
            case 92: return 653;
            case 93: return 264;
            case 94: return 662;
            case 95: return 665;
            case 96: return 677;
            case 97: return 627;
            case 98: return 685;
            case 99: return 690;
            case 100: return 691;
            case 101: return 699;
            case 102: return 700;
            default: return 0;
        }
    }

    /**
     * The style class is added to the button's existing classes, not set in place of them, so
     * styling the same button twice stacks classes. A text size of 0 falls back to 14 and an empty
     * class to "mainmenu". The returned B4XView wraps the same button, made visible, with the new
     * text and size.
     */
    public static B4XViewWrapper _stylebutton(ButtonWrapper _btn, String _styleclass, String _text, String _tag, int _textsize) throws Exception {
        if (_textsize == 0) {
            _textsize = 14;
        }
        if (_styleclass.equals("")) {
            _styleclass = "mainmenu";
        }
        _btn.getStyleClasses().Add(_styleclass);
        _btn.setTag(_tag);
        B4XViewWrapper _xbtn = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btn.getObject());
        _xbtn.setVisible(true);
        _xbtn.setText(_text);
        _xbtn.setTextSize(_textsize);
        return _xbtn;
    }

    /**
     * Opens _filepath as a full path, because the directory argument is empty, and copies the
     * whole stream into an in-memory buffer. The buffer starts at 1000 bytes and grows as needed.
     * Any read error from File.OpenInput or Copy2 propagates to the caller.
     */
    public static byte[] _readfilebytes(String _filepath) throws Exception {
        File.InputStreamWrapper _ins = File.OpenInput("", _filepath);
        File.OutputStreamWrapper _outs = new File.OutputStreamWrapper();
        _outs.InitializeToBytesArray(1000);
        File.Copy2(_ins.getObject(), _outs.getObject());
        return _outs.ToBytesArray();
    }

    // Replaces #id# tokens with the translated text of that id
    public static String _translateplaceholders(String _text) throws Exception {
        String _result = _text;
        int _start = _result.indexOf("#");
        while (_start >= 0) {
            if (_start < 0) {
                continue;
            }
            // A # with no closing partner ends the scan, and the rest of the text is kept as is.
            int _end = _result.indexOf("#", _start + 1);
            if (_end <= 0) {
                break;
            }
            String _key = _result.substring(_start + 1, _end);
            // The translation is wrapped in double quotes, built with Chr(34). If the token
            // contains an apostrophe, as in #'12'#, the apostrophes are stripped before parsing
            // and single quotes are used instead.
            String _quote = BA.ObjectToString(Common.Chr(34));
            if (_key.contains("'")) {
                _key = _key.replace("'", "");
                _quote = "'";
            }
            // Tokens that do not parse to a positive id, such as #abc# or #0#, stay in the text
            // unchanged.
            int _id = _parseintsafe(_key);
            if (_id > 0) {
                // Trace for "Title: #12#" where id 12 translates to Price. _start is 7, so the
                // head keeps "Title:" and drops the character just before the #. It then adds a
                // space, the quoted text and another space, giving 'Title: "Price" '. Double
                // quotes inside the translation are removed so they cannot break the quoting.
                String _head = _result.substring(0, Math.max(_start - 1, 0)) + " " + _quote + _translate(BA.NumberToString(_id))
                        .replace(BA.ObjectToString(Character.valueOf(Common.Chr(34))), "") + _quote + " ";
                _result = _head + _result.substring(_end + 1, _result.length());
                // the search goes on after the inserted text
                _end = _head.length() - 1;
            }
            // For a token left in place, _end still points at its closing #, so the next search
            // starts after the whole token and does not treat that # as a new opening.
            _start = _result.indexOf("#", _end + 1);
        }
        return _result;
    }

    /**
     * Goes through _parseintsafe, so "0", "", "abc", null and "0.5" give false, while "1", "2.7"
     * and "1,5" give true. "1,5" is cut to "1" at the comma.
     */
    public static boolean _strtobool(String _text) throws Exception {
        boolean _value;
        if (_parseintsafe(_text) == 0) {
            _value = false;
        } else {
            _value = true;
        }
        return _value;
    }

    /**
     * Stores a flag as 1 or 0. _strtobool reads those values back as true or false.
     */
    public static int _booltoint(boolean _value) throws Exception {
        int _result;
        if (_value) {
            _result = 1;
        } else {
            _result = 0;
        }
        return _result;
    }

    /**
     * Fixes the output at exactly two decimals with no grouping and a comma as the decimal mark.
     * Example: 3.5 becomes "3.50" and then "3,50", and 1234.5 becomes "1234,50".
     */
    public static String _formatdecimal(double _value) throws Exception {
        String _text = BA.NumberToString(_value);
        return Common.NumberFormat2(Double.parseDouble(_text), 1, 2, 2, false).replace(".", ",");
    }

    // yyyy-mm-dd to dd/mm/yyyy
    public static String _convertdate(String _date) throws Exception {
        // Needs at least two dashes. With fewer parts the array access throws. Any text after the
        // day, such as a time, stays attached to the day part of the result.
        String[] _parts = Regex.Split("-", _date);
        return _parts[2] + "/" + _parts[1] + "/" + _parts[0];
    }

    /**
     * Any non-empty signature switches the key to main.imageBytes. _readsecuresetting always
     * passes a non-empty signature, because the prefix alone has 11 characters, so that path
     * always decrypts with main.imageBytes.
     */
    public static String _decryptwithkey(byte[] _enc, String _signature) throws Exception {
        byte[] _key = _signature.getBytes("utf8");
        if (!_signature.equals("")) {
            _key = main.imageBytes;
        }
        return _decryptbytes(_enc, _key);
    }

    /**
     * Reverses _encryptbytes. The stored salt is split off but not used, and the key bytes serve
     * directly as the AES key, so they must be 16, 24 or 32 bytes long. A wrong key normally fails
     * the PKCS5 padding check and throws instead of returning text.
     */
    public static String _decryptbytes(byte[] _data, byte[] _key) throws Exception {
        Map _parts = _splitcipherparts(_data);
        byte[] _iv = (byte[]) _parts.Get("iv");
        byte[] _message = (byte[]) _parts.Get("message");
        CipherWrapper.KeyGeneratorWrapper _kg = new CipherWrapper.KeyGeneratorWrapper();
        CipherWrapper _cipher = new CipherWrapper();
        _kg.Initialize("AES");
        _kg.KeyFromBytes(_key);
        _cipher.Initialize("AES/CBC/PKCS5Padding");
        _cipher.setInitialisationVector(_iv);
        byte[] _plain = _cipher.Decrypt(_message, _kg.getKey(), true);
        return Common.BytesToString(_plain, 0, _plain.length, "UTF8");
    }

    /**
     * Concatenates the fixed prefix, the "ver" setting, main.imageBytes turned into one char per
     * byte through Chr, and the "date" setting, in that order. Changing the order or any part
     * changes the returned text.
     */
    public static String _buildappsignature() throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        int _last = main.imageBytes.length - 1;
        for (int _i = 0; _i <= _last; _i++) {
            _sb.Append(BA.ObjectToString(Common.Chr(main.imageBytes[_i])));
        }
        String _prefix = _buildhashprefix();
        String _version = BA.ObjectToString(main._prog_setups._get("ver"));
        String _chars = _sb.ToString();
        return _prefix + _version + _chars + BA.ObjectToString(main._prog_setups._get("date"));
    }

    /**
     * Returns "" for a null key, for a key absent from main._prog_setups and for an empty stored
     * value. Any other value is treated as Base64 of the salt, IV and cipher text layout, decoded
     * and then decrypted. Decoding or decryption errors are not caught and reach the caller.
     */
    public static String _readsecuresetting(String _key) throws Exception {
        String _plain = "";
        if (_key == null) {
            _plain = "";
        } else {
            if (main._prog_setups._containskey(_key)) {
                _plain = BA.ObjectToString(main._prog_setups._get(_key));
                if (_plain == null) {
                    _plain = "";
                } else if (_plain.length() > 0) {
                    StringUtils _su = new StringUtils();
                    _plain = _decryptwithkey(_su.DecodeBase64(_plain), _buildappsignature());
                }
            }
            if (_plain == null) {
                _plain = "";
            }
        }
        return _plain;
    }

    /**
     * Bounds are rounded to whole numbers first, and equal bounds return that number right away,
     * before the zero check. Example: min 1.4, max 5.6 and 2 decimals give low 1 and high 6.
     * Rnd(0, 5) adds 0 to 4, and the fraction adds 0.00 to 0.99, so results fall in 1.00 to 5.99.
     */
    public static double _randombetween(double _min, double _max, int _decimals, boolean _nonzero) throws Exception {
        double _low = Common.Round(_min);
        double _high = Common.Round(_max);
        double _fraction = 0.0;
        if (_decimals > 0) {
            // Rnd excludes its upper bound, so with 2 decimals the fraction is 0 to 99 divided by
            // 100, and it never reaches a whole 1.
            _fraction = Common.Rnd(0, (int) Common.Power(10.0, _decimals)) / Common.Power(10.0, _decimals);
        }
        if (_low == _high) {
            return _low;
        }
        if (_low > _high) {
            double _tmp = _low;
            _low = _high;
            _high = _tmp;
        }
        double _value = _low + Common.Rnd(0, (int) (_high - _low)) + _fraction;
        // When the draw is exactly 0 and _nonzero is set, the method calls itself again with the
        // already rounded and ordered bounds.
        if (_value == 0.0 && _nonzero) {
            return _randombetween(_low, _high, _decimals, _nonzero);
        }
        return _value;
    }

    /**
     * Keys without an underscore get the "var1_" prefix, so "price" reads setting "var1_price",
     * while "var2_price" is read as given.
     */
    public static String _readvariable(String _inputkey) throws Exception {
        if (!_inputkey.contains("_")) {
            _inputkey = "var1_" + _inputkey;
        }
        return _readsecuresetting(_inputkey);
    }

    // Loads the stored form layout JSON, translates the item titles and drops "eh_" items when that integration is off
    public static String _translateformjson(String _key, List _excluded) throws Exception {
        // The stored layout setting is the key plus "_fj", read and decrypted through
        // _readsecuresetting. It must hold a JSON object with an "Items" array of objects that
        // each carry a "key".
        String _json = _readsecuresetting(_key + "_fj");
        JSONParser _parser = new JSONParser();
        _parser.Initialize(_json);
        Map _root = _parser.NextObject();
        List _items = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _root.Get("Items"));
        // Room for ten removal indexes only. An eleventh "eh_" item while the integration is off
        // overflows this array and throws.
        int[] _toremove = new int[10];
        int _removecount = 0;
        int _last = _items.getSize() - 1;
        for (int _i = 0; _i <= _last; _i++) {
            Map _item = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _items.Get(_i));
            String _itemkey = BA.ObjectToString(_item.Get("key"));
            // Items whose key is in _excluded are neither removed nor retitled.
            if (_excluded.IndexOf(_itemkey) == -1) {
                // An empty main.archiveDbName means the integration is off. Every non-excluded
                // "eh_" item is then queued for removal by index.
                if (main.archiveDbName.equals("") && _itemkey.startsWith("eh_")) {
                    _toremove[_removecount] = _i;
                    _removecount++;
                }
                // Label id -1 produces a title joined from translations 615 and 189, a positive id
                // produces its own translation, and 0 keeps the title already in the JSON.
                String _labelid = BA.NumberToString(_getfieldlabelid(_itemkey));
                if (_labelid.equals(BA.NumberToString(-1))) {
                    _item.Put("title", _translate(BA.NumberToString(615)) + " " + _translate(BA.NumberToString(189)));
                } else if (Double.parseDouble(_labelid) > 0.0) {
                    _item.Put("title", _translate(_labelid));
                }
            }
        }
        if (_removecount > 0) {
            // highest index first, so earlier removals do not shift the remaining indexes
            for (int _i = _removecount - 1; _i >= 0; _i--) {
                _items.RemoveAt(_toremove[_i]);
            }
            // The trimmed list is written back under "Items" before the root map is serialized
            // again.
            _root.Put("Items", _items.getObject());
        }
        JSONParser.JSONGenerator _generator = new JSONParser.JSONGenerator();
        _generator.Initialize(_root);
        return _generator.ToString();
    }

    /**
     * Builds the same 11-character text from character codes on every call, and _buildappsignature
     * uses it as the first part of the signature.
     */
    public static String _buildhashprefix() throws Exception {
        return BA.ObjectToString(Common.Chr(35)) + BA.ObjectToString(Common.Chr(116))
                + BA.ObjectToString(Common.Chr(104)) + BA.ObjectToString(Common.Chr(105))
                + BA.ObjectToString(Common.Chr(115)) + BA.ObjectToString(Common.Chr(104))
                + BA.ObjectToString(Common.Chr(114)) + BA.ObjectToString(Common.Chr(97))
                + BA.ObjectToString(Common.Chr(113)) + BA.ObjectToString(Common.Chr(117))
                + BA.ObjectToString(Common.Chr(112));
    }

    /**
     * Looks up the trimmed id in main.translations. A missing id gives "?" rather than an error,
     * so untranslated labels show as "?".
     */
    public static String _translate(String _id) throws Exception {
        String _text = "?";
        if (main.translations.ContainsKey(_id.trim())) {
            _text = BA.ObjectToString(main.translations.Get(_id.trim()));
        }
        return _text;
    }

    // Layout: 32-byte salt, 16-byte IV, then the cipher text
    public static byte[] _joincipherparts(byte[] _salt, byte[] _iv, byte[] _message) throws Exception {
        // Exactly 32 salt bytes and 16 IV bytes are copied, so shorter arrays throw. With the
        // arrays from _encryptbytes, a 32-byte cipher text gives an 80-byte result.
        ByteConverter _converter = new ByteConverter();
        byte[] _joined = new byte[_salt.length + _iv.length + _message.length];
        _converter.ArrayCopy(_salt, 0, _joined, 0, 32);
        _converter.ArrayCopy(_iv, 0, _joined, 32, 16);
        _converter.ArrayCopy(_message, 0, _joined, 48, _message.length);
        return _joined;
    }

    /**
     * Inverse of _joincipherparts. Example: 80 input bytes give a 32-byte salt, a 16-byte IV and a
     * 32-byte message. Input shorter than 48 bytes makes a negative array size and throws.
     */
    public static Map _splitcipherparts(byte[] _data) throws Exception {
        ByteConverter _converter = new ByteConverter();
        byte[] _salt = new byte[32];
        byte[] _iv = new byte[16];
        byte[] _message = new byte[_data.length - 48];
        _converter.ArrayCopy(_data, 0, _salt, 0, 32);
        _converter.ArrayCopy(_data, 32, _iv, 0, 16);
        _converter.ArrayCopy(_data, 48, _message, 0, _message.length);
        return Common.createMap(new Object[]{"salt", _salt, "iv", _iv, "message", _message});
    }

    /**
     * Each of the 32 bytes is 33 plus a value from 0 to 92, which keeps every byte in the
     * printable ASCII range 33 to 125. No space or control characters are produced.
     */
    public static byte[] _randomprintablebytes() throws Exception {
        SecureRandom _random = new SecureRandom();
        byte[] _bytes = new byte[32];
        for (int _i = 0; _i <= 31; _i++) {
            _bytes[_i] = (byte) (33 + _random.nextInt(93));
        }
        return _bytes;
    }

    /**
     * A _count of 0 gives an empty array, and a negative count throws.
     */
    public static byte[] _randombytes(int _count) throws Exception {
        byte[] _bytes = new byte[_count];
        new SecureRandom().nextBytes(_bytes);
        return _bytes;
    }

    /**
     * A fresh random salt and IV are drawn on every call, so the same data and key encrypt to
     * different text each time. Example: 20 data bytes pad to a 32-byte cipher text, the 48-byte
     * header makes 80 bytes, and the Base64 result is 108 characters. The key bytes are used
     * directly as the AES key.
     */
    public static String _encryptbytes(byte[] _data, byte[] _key) throws Exception {
        byte[] _salt = _randombytes(32);
        byte[] _iv = _randombytes(16);
        CipherWrapper.KeyGeneratorWrapper _kg = new CipherWrapper.KeyGeneratorWrapper();
        CipherWrapper _cipher = new CipherWrapper();
        StringUtils _su = new StringUtils();
        _kg.Initialize("AES");
        _kg.KeyFromBytes(_key);
        _cipher.Initialize("AES/CBC/PKCS5Padding");
        _cipher.setInitialisationVector(_iv);
        return _su.EncodeBase64(_joincipherparts(_salt, _iv, _cipher.Encrypt(_data, _kg.getKey(), true)));
    }

    /**
     * Calls java.util.UUID.randomUUID() by reflection and returns its 36-character text form.
     */
    public static String _newuuid() throws Exception {
        Reflection _reflection = new Reflection();
        _reflection.Target = _reflection.RunStaticMethod("java.util.UUID", "randomUUID", (Object[]) Common.Null,
                (String[]) Common.Null);
        return BA.ObjectToString(_reflection.RunMethod("toString"));
    }

    /**
     * Takes the text after the last "{" without the closing braces, so "Table {12}" gives 12. Text
     * without "{", or with nothing numeric after it, gives 0.
     */
    public static int _parsetrailingint(String _text) throws Exception {
        return _parseintsafe(_extracttrailingtoken(_text, new String[0]));
    }

    /**
     * IsNumber decides whether parsing is tried, so "abc" or "" give 0.0 instead of throwing.
     * Unlike _parseintsafe, text is not cut at a comma, so "1,5" also gives 0.0.
     */
    public static double _parsedoublesafe(String _s) throws Exception {
        double _num;
        if (Common.IsNumber(_s)) {
            _num = Double.parseDouble(_s);
        } else {
            _num = 0.0;
        }
        return _num;
    }

    /**
     * Works on a pixel copy made by _tobitmapcreator and returns a new bitmap. XOR with 255 flips
     * each colour channel, so r 200 becomes 55, and alpha is left unchanged.
     */
    public static B4XViewWrapper.B4XBitmapWrapper _invertbitmap(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
        bitmapcreator _bc = _tobitmapcreator(_bmp);
        bitmapcreator._argbcolor _c = new bitmapcreator._argbcolor();
        int _lastx = _bc._mwidth - 1;
        for (int _x = 0; _x <= _lastx; _x++) {
            int _lasty = _bc._mheight - 1;
            for (int _y = 0; _y <= _lasty; _y++) {
                _bc._getargb(_x, _y, _c);
                _c.r = Bit.Xor(_c.r, 255);
                _c.g = Bit.Xor(_c.g, 255);
                _c.b = Bit.Xor(_c.b, 255);
                _bc._setargb(_x, _y, _c);
            }
        }
        return _bc._getbitmap();
    }

    /**
     * The creator's size is the bitmap size divided by its scale. A 400 by 300 bitmap at scale 2
     * becomes 200 by 150 before its pixels are copied in.
     */
    public static bitmapcreator _tobitmapcreator(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
        bitmapcreator _bc = new bitmapcreator();
        _bc._initialize(ba, (int) (_bmp.getWidth() / _bmp.getScale()),
                (int) (_bmp.getHeight() / _bmp.getScale()));
        _bc._copypixelsfrombitmap(_bmp);
        return _bc;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into a byte buffer that grows as needed from an
     * initial size of 0. The stream is closed before the bytes are taken.
     */
    public static byte[] _exporttojpgbytes(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
        File.OutputStreamWrapper _tosaveout = new File.OutputStreamWrapper();
        _tosaveout.InitializeToBytesArray(0);
        _bmp.WriteToStream(_tosaveout.getObject(), 100, "JPEG");
        _tosaveout.Close();
        return _tosaveout.ToBytesArray();
    }

    /**
     * Decodes any image format that JavaFX Image reads from the byte array and wraps the result as
     * a B4X bitmap.
     */
    public static B4XViewWrapper.B4XBitmapWrapper _bytestobitmap(byte[] _data) throws Exception {
        File.InputStreamWrapper _ins = new File.InputStreamWrapper();
        _ins.InitializeFromBytesArray(_data, 0, _data.length);
        ImageViewWrapper.ImageWrapper _img = new ImageViewWrapper.ImageWrapper();
        _img.Initialize2(_ins.getObject());
        return (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(),
                (Image) _img.getObject());
    }

    // Minutes elapsed since midnight
    public static int _currentminutes() throws Exception {
        // Temporarily switches the global DateTime format to "HH:mm" and restores it before
        // returning. Example: at 14:35 the split gives "14" and "35", and the result is 14 * 60 +
        // 35 = 875.
        String _oldformat = DateTime.getDateFormat();
        DateTime.setDateFormat("HH:mm");
        String _now = DateTime.Date(DateTime.getNow());
        String[] _parts = Regex.Split(":", _now);
        int _minutes = _parseintsafe(_parts[0]) * 60 + _parseintsafe(_parts[1]);
        DateTime.setDateFormat(_oldformat);
        return _minutes;
    }

    /**
     * Gzips the UTF-8 bytes, Base64-encodes the result, and returns that Base64 text as UTF-8
     * bytes.
     */
    public static byte[] _compresstobase64(String _text) throws Exception {
        ByteConverter _converter = new ByteConverter();
        StringUtils _su = new StringUtils();
        byte[] _data = _converter.StringToBytes(_text, "utf8");
        return _su.EncodeBase64(new CompressedStreams().CompressBytes(_data, "gzip")).getBytes("utf8");
    }

    /**
     * Only Base64-decodes and reads UTF-8; it does not gunzip, so it does not undo
     * _compresstobase64 by itself.
     */
    public static String _decodebase64string(String _text) throws Exception {
        byte[] _data = new StringUtils().DecodeBase64(_text);
        return Common.BytesToString(_data, 0, _data.length, "utf8");
    }

    // Replaces #key# tokens with the values of the map
    public static String _replaceplaceholders(String _text, Map _values) throws Exception {
        String _result = _text;
        int _start = _result.indexOf("#");
        while (_start >= 0) {
            if (_start < 0) {
                continue;
            }
            int _end = _result.indexOf("#", _start + 1);
            if (_end <= 0) {
                break;
            }
            // The key is lowercased before lookup, so map keys must be lowercase. Example: "Hi
            // #Name#" with name=Ann gives "Hi Ann", and a missing key leaves the token in place.
            String _key = _result.substring(_start + 1, _end).toLowerCase();
            if (_values.ContainsKey(_key)) {
                String _value = BA.ObjectToString(_values.Get(_key));
                _result = _result.substring(0, _start) + _value + _result.substring(_end + 1, _result.length());
                // the search goes on after the inserted value
                _end = _start + _value.length() - 1;
            }
            // An unmatched token is skipped as a whole, because _end still points at its closing
            // #.
            _start = _result.indexOf("#", _end + 1);
        }
        return _result;
    }

    // Returns the text after the last opening delimiter ("{" by default) without the closing one, or "0"
    public static String _extracttrailingtoken(String _text, String[] _delimiters) throws Exception {
        // Example with the default braces: "a{b}c{ 7 }" finds the last "{", keeps " 7 }", removes
        // every "}" and trims to "7". A custom array needs at least an opening and a closing
        // delimiter. No opening delimiter, or an empty remainder, gives "0".
        String _token = "0";
        if (_delimiters.length == 0) {
            _delimiters = new String[2];
            Arrays.fill(_delimiters, "");
            _delimiters[0] = "{";
            _delimiters[1] = "}";
        }
        int _pos = _text.lastIndexOf(_delimiters[0]);
        if (_pos != -1) {
            _token = _text.substring(_pos + 1).replace(_delimiters[1], "").trim();
        }
        if (_token.equals("")) {
            _token = "0";
        }
        return _token;
    }

    public static double _rounddecimal(String _value, int _decimals) throws Exception {
        BigDecimalWrapper _bd = new BigDecimalWrapper();
        _bd.Initialize(_value);
        // Precision minus scale counts the integer digits, and adding _decimals gives the total
        // number of digits to keep. Example: "12.345" has precision 5 and scale 3, so 2 integer
        // digits plus 2 decimals keep 4 digits. Rounding mode 4 is HALF_UP, which gives 12.35. The
        // text must be a valid decimal number or Initialize fails.
        int _digits = _bd.Precision() - _bd.Scale() + _decimals;
        _bd.Round(_digits, 4);
        return _bd.DoubleValue();
    }

    /**
     * Values are joined with commas and no spaces, using B4X number formatting. An empty array
     * gives "".
     */
    public static String _joindoubles(double[] _values) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        int _last = _values.length - 1;
        for (int _i = 0; _i <= _last; _i++) {
            if (_i == 0) {
                _sb.Append(BA.NumberToString(_values[_i]));
            } else {
                _sb.Append("," + BA.NumberToString(_values[_i]));
            }
        }
        return _sb.ToString();
    }

    /**
     * Reads the Form's "stage" field through JavaObject and calls setMaximized(true) on that
     * JavaFX Stage.
     */
    public static String _maximizeform(Form _form) throws Exception {
        JavaObject _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _form);
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _jo.GetField("stage")))
                .RunMethod("setMaximized", new Object[]{true});
        return "";
    }

    /**
     * JavaObject passes the text on to setAlignment, so it must name a JavaFX Pos constant such as
     * "CENTER_RIGHT".
     */
    public static String _settextalignment(TextInputControlWrapper.TextFieldWrapper _txtfld, String _alignment) throws Exception {
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _txtfld.getObject()))
                .RunMethod("setAlignment", new Object[]{_alignment});
        return "";
    }

    /**
     * Returns the name of the field's current Pos value, for example "CENTER_LEFT". This is the
     * same form that _settextalignment accepts.
     */
    public static String _gettextalignment(TextInputControlWrapper.TextFieldWrapper _txtfld) throws Exception {
        Reflection _reflection = new Reflection();
        _reflection.Target = ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _txtfld.getObject()))
                .RunMethod("getAlignment", (Object[]) Common.Null);
        return BA.ObjectToString(_reflection.RunMethod("toString"));
    }

    // Coordinates (r, g, b) of the largest of 3 k-means clusters of the bitmap's pixels
    public static Map _dominantcolor(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
        // Each pixel becomes a record with r, g and b coordinates taken from _colortorgb. The
        // records are grouped by k-means into 3 clusters, and the centroid map of the most
        // populated cluster is returned.
        List _pixels = new List();
        _pixels.Initialize();
        ImageViewWrapper.ImageWrapper _img = (ImageViewWrapper.ImageWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(),
                (Image) _bmp.Resize(200, 200, false).getObject());
        int _lastx = (int) (_img.getWidth() - 1.0);
        for (int _x = 0; _x <= _lastx; _x++) {
            int _lasty = (int) (_img.getHeight() - 1.0);
            for (int _y = 0; _y <= _lasty; _y++) {
                int[] _rgb = _colortorgb(_img.GetPixel(_x, _y));
                double _r = _rgb[0];
                double _g = _rgb[1];
                double _b = _rgb[2];
                Map _values = new Map();
                _values.Initialize();
                _values.Put("r", _r);
                _values.Put("g", _g);
                _values.Put("b", _b);
                RecordWrapper _record = new RecordWrapper();
                _record.Initialize(_values);
                _pixels.Add(_record.getObject());
            }
        }
        return _dominantcentroid(3, _pixels);
    }

    /**
     * Returns the coordinate map of the centroid with the most member records. If fit returns no
     * clusters, the empty map created below is returned.
     */
    public static Map _dominantcentroid(int _clustercount, List _records) throws Exception {
        new KMeansWrapper().Initialize();
        Map _clusters = KMeansWrapper.fit((java.util.List) _records.getObject(), _clustercount, 1000);
        int _largest = 0;
        CentroidWrapper _best = new CentroidWrapper();
        Map _coordinates = new Map();
        int _last = _clusters.getSize() - 1;
        for (int _i = 0; _i <= _last; _i++) {
            CentroidWrapper _centroid = (CentroidWrapper) AbsObjectWrapper.ConvertToWrapper(new CentroidWrapper(),
                    (Centroid) _clusters.GetKeyAt(_i));
            List _members = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _clusters.GetValueAt(_i));
            // The first cluster sets the starting count. After that, only a strictly larger
            // cluster replaces it, so on a tie the earlier cluster wins.
            if (_largest == 0) {
                _largest = _members.getSize();
                _best = (CentroidWrapper) AbsObjectWrapper.ConvertToWrapper(new CentroidWrapper(),
                        (Centroid) _clusters.GetKeyAt(_i));
            }
            if (_members.getSize() > _largest) {
                _largest = _members.getSize();
                _best = (CentroidWrapper) AbsObjectWrapper.ConvertToWrapper(new CentroidWrapper(),
                        (Centroid) _clusters.GetKeyAt(_i));
            }
            _coordinates = _centroid.getCoordinates();
        }
        // _coordinates ends the loop holding the last centroid's values, and the best centroid
        // replaces them whenever one was recorded.
        if (_best.IsInitialized()) {
            _coordinates = _best.getCoordinates();
        }
        return _coordinates;
    }

    /**
     * Alpha is dropped. Example: 0xFF336699 gives r = 0x33 (51), g = 0x66 (102) and b = 0x99
     * (153).
     */
    public static int[] _colortorgb(int _color) throws Exception {
        int[] _rgb = new int[3];
        _rgb[0] = Bit.UnsignedShiftRight(Bit.And(_color, 16711680), 16);
        _rgb[1] = Bit.UnsignedShiftRight(Bit.And(_color, 65280), 8);
        _rgb[2] = Bit.And(_color, 255);
        return _rgb;
    }

    /**
     * Every value is read as a string with GetString2, and each row becomes a map from column name
     * to value. If two columns share a name, the later one overwrites the earlier in that row's
     * map. The result set is closed before the list is returned.
     */
    public static List _querytomaplist(SQL _sql, String _query, List _args, String _idcolumn) throws Exception {
        Map _row = new Map();
        List _rows = new List();
        _rows.Initialize();
        StringBuilderWrapper _ids = new StringBuilderWrapper();
        _ids.Initialize();
        SQL.ResultSetWrapper _rs;
        // An empty argument list runs the query without parameters. Otherwise the arguments fill
        // the ? placeholders in order.
        if (_args.getSize() == 0) {
            _rs = _sql.ExecQuery(_query);
        } else {
            _rs = _sql.ExecQuery2(_query, _args);
        }
        while (_rs.NextRow()) {
            // Initialize gives _row a new empty map for each row, so each list entry holds only
            // its own row's values.
            _row.Initialize();
            int _last = _rs.getColumnCount() - 1;
            for (int _i = 0; _i <= _last; _i++) {
                _row.Put(_rs.GetColumnName(_i), _rs.GetString2(_i));
                if (!_idcolumn.equals("") && _rs.GetColumnName(_i).equals(_idcolumn)) {
                    if (_ids.ToString().equals("")) {
                        _ids.Append(_rs.GetString2(0));
                    } else {
                        _ids.Append(",").Append(_rs.GetString2(0));
                    }
                }
            }
            _rows.Add(_row.getObject());
        }
        _rs.Close();
        return _rows;
    }

    public static BigDecimalWrapper _newbigdecimal(String _value) throws Exception {
        return new BigDecimalWrapper();
    }

    /**
     * toFront and toBack change the node's position among its parent's children, and so the
     * drawing order within that parent only.
     */
    public static String _bringtofront(NodeWrapper.ConcreteNodeWrapper _nde, boolean _front) throws Exception {
        JavaObject _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _nde.getObject());
        if (_front) {
            _jo.RunMethod("toFront", (Object[]) Common.Null);
        } else {
            _jo.RunMethod("toBack", (Object[]) Common.Null);
        }
        return "";
    }

    /**
     * Puts any JavaFX node, such as an image view, into the button's graphic slot next to its
     * text.
     */
    public static String _setbuttongraphic(ButtonWrapper _btn, NodeWrapper.ConcreteNodeWrapper _graphic) throws Exception {
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _btn.getObject()))
                .RunMethod("setGraphic", new Object[]{_graphic.getObject()});
        return "";
    }

    /**
     * Null becomes 0, and text is cut at the first comma. Fractions are truncated toward zero.
     * Examples: "3,9" gives 3, "12.8" gives 12, "-2.5" gives -2, and "x" gives 0.
     */
    public static int _parseintsafe(String _text) throws Exception {
        if (_text == null) {
            _text = "0";
        } else if (_text.contains(",")) {
            _text = Regex.Split(",", _text)[0];
        }
        int _num;
        if (Common.IsNumber(_text)) {
            _num = (int) Double.parseDouble(_text);
        } else {
            _num = 0;
        }
        return _num;
    }

    /**
     * Same rules as _parseintsafe but returns a long, so "5000000000" keeps its value instead of
     * overflowing an int.
     */
    public static long _parselongsafe(String _text) throws Exception {
        if (_text == null) {
            _text = "0";
        } else if (_text.contains(",")) {
            _text = Regex.Split(",", _text)[0];
        }
        long _num;
        if (Common.IsNumber(_text)) {
            _num = (long) Double.parseDouble(_text);
        } else {
            _num = 0L;
        }
        if (_isnull(_num)) {
            _num = 0L;
        }
        return _num;
    }

    /**
     * Hours are not wrapped at 24, and both parts are padded to two digits. Examples: 125 gives
     * "02:05" and 1500 gives "25:00".
     */
    public static String _minutestotime(int _minutes) throws Exception {
        int _hours = (int) (_minutes / 60.0);
        return Common.NumberFormat(_hours, 2, 0) + ":" + Common.NumberFormat(_minutes - _hours * 60, 2, 0);
    }

    /**
     * Only "H:M" with exactly two parts is converted. "08:30" gives 510, while "8" or "8:30:00"
     * give 0. A non-numeric part throws NumberFormatException.
     */
    public static int _timetominutes(String _time) throws Exception {
        String[] _parts = Regex.Split(":", _time);
        int _minutes;
        if (_parts.length == 2) {
            _minutes = (int) (Double.parseDouble(_parts[0]) * 60.0 + Double.parseDouble(_parts[1]));
        } else {
            _minutes = 0;
        }
        return _minutes;
    }

    // Screen position of a node: scene and window offsets plus the layout offsets of all its parents
    public static Map _getscreenposition(NodeWrapper.ConcreteNodeWrapper _nde) throws Exception {
        Map _position = Common.createMap(new Object[]{"x", 0, "y", 0});
        double _x = 0.0;
        double _y = 0.0;
        JavaObject _node = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _nde.getObject());
        JavaObject _scene = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _node.RunMethod("getScene", (Object[]) Common.Null));
        // A node that is not in a scene, or a scene without a window, yields the {x: 0, y: 0} map.
        if (!_scene.IsInitialized()) {
            return _position;
        }
        // The scene's X and Y are its offset inside the window, for example below the title bar.
        // They are added to the window's own screen position.
        _x = _x + BA.ObjectToNumber(_scene.RunMethod("getX", (Object[]) Common.Null));
        _y = _y + BA.ObjectToNumber(_scene.RunMethod("getY", (Object[]) Common.Null));
        JavaObject _window = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _scene.RunMethod("getWindow", (Object[]) Common.Null));
        if (!_window.IsInitialized()) {
            return _position;
        }
        _x = _x + BA.ObjectToNumber(_window.RunMethod("getX", (Object[]) Common.Null));
        _y = _y + BA.ObjectToNumber(_window.RunMethod("getY", (Object[]) Common.Null));
        // Climbs from the node to the root and adds each layoutX and layoutY. The loop stops when
        // getParent returns null. Translations and scroll offsets of ancestors are not included.
        do {
            _y += BA.ObjectToNumber(_node.RunMethod("getLayoutY", (Object[]) Common.Null));
            _x += BA.ObjectToNumber(_node.RunMethod("getLayoutX", (Object[]) Common.Null));
            _node = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _node.RunMethod("getParent", (Object[]) Common.Null));
        } while (_node.IsInitialized());
        _position.Put("x", _x);
        _position.Put("y", _y);
        return _position;
    }

    /**
     * Same "stage" field lookup as in _maximizeform, but for a Form already wrapped in a
     * JavaObject. It returns the JavaFX Stage for direct calls.
     */
    public static JavaObject _getstageobject(JavaObject _form) throws Exception {
        return (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _form.GetField("stage"));
    }

    /**
     * Handles clicks on every keyboard key, because all keys are initialized with event name
     * "globalnumpad". The resumable sub is started at once with the event data.
     */
    public static void _globalnumpad_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        new ResumableSub_globalnumpad_MouseClicked(null, _eventdata).resume(ba, null);
    }

    public static void _complete(boolean _ret) throws Exception {}

    /**
     * True only for a null reference.
     */
    public static boolean _isnull(Object _wrapper) throws Exception {
        return _wrapper == null;
    }

    /**
     * The keyboard sub has no wait points, so its whole body runs inside this resume call. The
     * returned wrapper lets callers Wait For its completion, which delivers true.
     */
    public static Common.ResumableSubWrapper _showkeyboardform(boolean _numpad, NodeWrapper.ConcreteNodeWrapper _nde,
            boolean _show) throws Exception {
        ResumableSub_KeyboardForm res = new ResumableSub_KeyboardForm(null, _numpad, _nde, _show);
        res.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
    }

    /**
     * The sub finishes within this call. Waiting callers receive compact JSON, or "" for an empty
     * map rather than "{}".
     */
    public static Common.ResumableSubWrapper _maptojsonasync(Map _mp) throws Exception {
        ResumableSub_MapToJson res = new ResumableSub_MapToJson(null, _mp);
        res.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), res);
    }

    /**
     * A _count of 0 or less gives "". For counts above 0 the result matches _duplicatestring with
     * the same arguments.
     */
    public static String _repeatstring(String _text, int _count) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        int _last = _count - 1;
        for (int _i = 0; _i <= _last; _i++) {
            _sb.Append(_text);
        }
        return _sb.ToString();
    }

    /**
     * Creates the timer object only; it gets its event name and interval in the key-click sub.
     */
    public static String _process_globals() throws Exception {
        _numpadtimer = new Timer();
        return "";
    }

    /**
     * Sets the JavaFX node's opacity, where 0 is fully transparent and 1 is fully opaque.
     */
    public static String _setalpha(B4XViewWrapper _view, float _alpha) throws Exception {
        ((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                (Node) _view.getObject())).setAlpha(_alpha);
        return "";
    }

    // Replaces the DateTime date format with one bound to the given locale
    public static String _setdateformatlocale(String _language, String _country, String _pattern) throws Exception {
        JavaObject _locale = new JavaObject();
        _locale.InitializeNewInstance("java.util.Locale", new Object[]{_language, _country});
        JavaObject _format = new JavaObject();
        _format.InitializeNewInstance("java.text.SimpleDateFormat", new Object[]{_pattern, _locale.getObject()});
        Reflection _reflection = new Reflection();
        _reflection.Target = _reflection.RunStaticMethod("anywheresoftware.b4a.keywords.DateTime", "getInst",
                (Object[]) Common.Null, (String[]) Common.Null);
        _reflection.SetField2("dateFormat", _format.getObject());
        return "";
    }

    /**
     * Same result as _repeatstring; the loop runs from 1 to _count instead of from 0 to _count -
     * 1.
     */
    public static String _duplicatestring(String _text, int _count) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        int _last = _count;
        for (int _i = 1; _i <= _last; _i++) {
            _sb.Append(_text);
        }
        return _sb.ToString();
    }

    /**
     * Fires once, one second after a key press. It moves the caret past the end of the target
     * field and gives the field focus again, then stops the timer.
     */
    public static String _timernumpad_tick() throws Exception {
        if (main.cacheMap.Get("ButtonFormSender") instanceof TextField) {
            TextInputControlWrapper.TextFieldWrapper _txtfld = (TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(
                    new TextInputControlWrapper.TextFieldWrapper(), (TextField) main.cacheMap.Get("ButtonFormSender"));
            int _length = _txtfld.getText().length();
            _txtfld.SetSelection(_length + 1, _length + 1);
            _txtfld.RequestFocus();
        }
        _numpadtimer.setEnabled(false);
        return "";
    }

    /**
     * Handles one key press. It reads the target field and the caps, caps-lock and numpad flags
     * from main.cacheMap and dispatches on the button. A non-empty tag marks a command key;
     * otherwise the button's text decides. Command keys and character keys typed on the letter
     * keyboard show the keyboard again and wait for it, then every path ends by arming
     * _numpadtimer.
     */
    public static class ResumableSub_globalnumpad_MouseClicked extends BA.ResumableSub {
        /**
         * Always null here, because the static entry point passes null.
         */
        libs parent;
        NodeWrapper.MouseEventWrapper _eventdata;
        ButtonWrapper _btn = null;
        Object _obj = null;
        TextInputControlWrapper.TextFieldWrapper _txtfld = null;
        boolean _capslock = false;
        boolean _caps = false;
        boolean _numpad = false;
        NodeWrapper.ConcreteNodeWrapper _nde = null;
        boolean _ret = false;
        String _text = "";

        public ResumableSub_globalnumpad_MouseClicked(libs parent, NodeWrapper.MouseEventWrapper _eventdata) {
            this.parent = parent;
            this._eventdata = _eventdata;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Consuming the event keeps the click from also reaching parent nodes.
                        _eventdata.Consume();
                        _btn = new ButtonWrapper();
                        _btn = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                                (Button) Common.Sender(ba));
                        _obj = main.cacheMap.Get("ButtonFormSender");
                        continue;
                    case 1:
                        state = 69;
                        // If the cached sender is not a TextField, nothing is edited and the sub
                        // jumps straight to arming the timer.
                        if (_obj instanceof TextField) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _txtfld = new TextInputControlWrapper.TextFieldWrapper();
                        _txtfld = (TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(
                                new TextInputControlWrapper.TextFieldWrapper(),
                                (TextField) main.cacheMap.Get("ButtonFormSender"));
                        _capslock = false;
                        _caps = false;
                        _numpad = false;
                        continue;
                    case 4:
                        state = 7;
                        // Each flag falls back to false when its key is missing from
                        // main.cacheMap. These are snapshots taken before any key action changes
                        // the cache.
                        if (main.cacheMap.ContainsKey("ButtonFormCapsLock")) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _capslock = BA.ObjectToBoolean(main.cacheMap.Get("ButtonFormCapsLock"));
                        continue;
                    case 7:
                        state = 10;
                        if (main.cacheMap.ContainsKey("ButtonFormCaps")) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        _caps = BA.ObjectToBoolean(main.cacheMap.Get("ButtonFormCaps"));
                        continue;
                    case 10:
                        state = 13;
                        if (main.cacheMap.ContainsKey("ButtonFormNumPad")) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 13;
                        _numpad = BA.ObjectToBoolean(main.cacheMap.Get("ButtonFormNumPad"));
                        continue;
                    case 13:
                        state = 68;
                        // Only the three command keys carry tags (space, caps and capslock), set
                        // in _showkeyboardform. Character keys have tag "", so they are dispatched
                        // by their text.
                        if (!_btn.getTag().equals("")) {
                            state = 15;
                            continue;
                        }
                        state = 37;
                        continue;
                    case 15:
                        state = 16;
                        continue;
                    case 16:
                        state = 35;
                        if (_btn.getTag().equals("space")) {
                            state = 18;
                            continue;
                        }
                        if (_btn.getTag().equals("caps")) {
                            state = 20;
                            continue;
                        }
                        if (_btn.getTag().equals("capslock")) {
                            state = 28;
                        }
                        continue;
                    case 18:
                        state = 35;
                        _txtfld.setText(_txtfld.getText() + " ");
                        continue;
                    case 20:
                        state = 21;
                        continue;
                    case 21:
                        state = 26;
                        // While caps lock is on, the one-shot caps key does nothing.
                        if (_capslock) {
                            state = 23;
                            continue;
                        }
                        state = 25;
                        continue;
                    case 23:
                        state = 26;
                        continue;
                    case 25:
                        state = 26;
                        // Sets the one-shot flag and re-shows the letter keyboard for the same
                        // field. The keyboard then shows the upper-case pane and clears the flag.
                        // Resumes at state 70 when the keyboard sub completes.
                        main.cacheMap.Put("ButtonFormCaps", true);
                        _nde = new NodeWrapper.ConcreteNodeWrapper();
                        _nde = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) main.cacheMap.Get("ButtonFormSender"));
                        Common.WaitFor("complete", ba, this, libs._showkeyboardform(false, _nde, true));
                        state = 70;
                        return;
                    case 26:
                        state = 35;
                        continue;
                    case 28:
                        state = 29;
                        continue;
                    case 29:
                        state = 34;
                        // Toggles caps lock, stores it, and re-shows the letter keyboard so the
                        // pane matches the new state. Resumes at state 71.
                        if (_capslock) {
                            state = 31;
                            continue;
                        }
                        state = 33;
                        continue;
                    case 31:
                        state = 34;
                        _capslock = false;
                        continue;
                    case 33:
                        state = 34;
                        _capslock = true;
                        continue;
                    case 34:
                        state = 35;
                        main.cacheMap.Put("ButtonFormCapsLock", _capslock);
                        _nde = new NodeWrapper.ConcreteNodeWrapper();
                        _nde = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) main.cacheMap.Get("ButtonFormSender"));
                        Common.WaitFor("complete", ba, this, libs._showkeyboardform(false, _nde, true));
                        state = 71;
                        return;
                    case 35:
                        state = 68;
                        continue;
                    case 37:
                        state = 38;
                        continue;
                    case 38:
                        state = 67;
                        // Keys are told apart only by their text, so any key labelled "+", "-",
                        // "C", "<" or "<-" on any pane runs these actions.
                        if (_btn.getText().equals("+")) {
                            state = 40;
                            continue;
                        }
                        if (_btn.getText().equals("-")) {
                            state = 42;
                            continue;
                        }
                        if (_btn.getText().equals("C")) {
                            state = 48;
                            continue;
                        }
                        if (!_btn.getText().equals("<-") && !_btn.getText().equals("<")) {
                            state = 58;
                            continue;
                        }
                        state = 50;
                        continue;
                    case 40:
                        state = 67;
                        // Adds 1 to the integer value of the field. Example: "3,5" parses as 3 and
                        // becomes "4", and non-numeric text counts as 0 and becomes "1".
                        _txtfld.setText(BA.NumberToString(libs._parseintsafe(_txtfld.getText()) + 1));
                        continue;
                    case 42:
                        state = 43;
                        _txtfld.setText(BA.NumberToString(libs._parseintsafe(_txtfld.getText()) - 1));
                        continue;
                    case 43:
                        state = 46;
                        // Decrementing stops at zero: "0" goes to -1 and is then set back to "0".
                        if (libs._parseintsafe(_txtfld.getText()) < 0) {
                            state = 45;
                        }
                        continue;
                    case 45:
                        state = 46;
                        _txtfld.setText("0");
                        continue;
                    case 46:
                        state = 67;
                        continue;
                    case 48:
                        state = 67;
                        _txtfld.setText("");
                        continue;
                    case 50:
                        state = 51;
                        continue;
                    case 51:
                        state = 56;
                        // Removes the last character. A one-character text becomes "", and an
                        // empty field is left as it is.
                        if (_txtfld.getText().length() > 1) {
                            state = 53;
                            continue;
                        }
                        if (_txtfld.getText().length() == 1) {
                            state = 55;
                        }
                        continue;
                    case 53:
                        state = 56;
                        _text = _txtfld.getText();
                        _txtfld.setText(_text.substring(0, _text.length() - 1));
                        continue;
                    case 55:
                        state = 56;
                        _txtfld.setText("");
                        continue;
                    case 56:
                        state = 67;
                        continue;
                    case 58:
                        state = 59;
                        _txtfld.setText(_txtfld.getText() + _btn.getText());
                        continue;
                    case 59:
                        state = 66;
                        // After a character is typed on the letter keyboard, the keyboard is shown
                        // again. Because the keyboard clears the one-shot caps flag when it opens,
                        // this switches back to the lower-case pane unless caps lock is on.
                        // "ButtonFormCaps" exists in the cache once the keyboard has been shown at
                        // least once.
                        if (main.cacheMap.ContainsKey("ButtonFormCaps") && !_numpad) {
                            state = 61;
                        }
                        continue;
                    case 61:
                        state = 62;
                        continue;
                    case 62:
                        state = 65;
                        if (_caps) {
                            state = 64;
                        }
                        continue;
                    case 64:
                        state = 65;
                        main.cacheMap.Put("ButtonFormCaps", false);
                        continue;
                    case 65:
                        state = 66;
                        _nde = new NodeWrapper.ConcreteNodeWrapper();
                        _nde = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) main.cacheMap.Get("ButtonFormSender"));
                        // Resumes at state 72 after the keyboard sub completes.
                        Common.WaitFor("complete", ba, this, libs._showkeyboardform(false, _nde, true));
                        state = 72;
                        return;
                    case 66:
                        state = 67;
                        continue;
                    case 67:
                        state = 68;
                        continue;
                    case 68:
                        state = 69;
                        continue;
                    case 69:
                        state = -1;
                        // Re-initializing on every press means the tick runs one second after each
                        // press, and that tick disables the timer again.
                        libs._numpadtimer.Initialize(ba, "timernumpad", 1000L);
                        libs._numpadtimer.setEnabled(true);
                        continue;
                    case 70:
                        state = 26;
                        // The keyboard sub returns true, which is stored here and not used
                        // further.
                        _ret = (Boolean) result[0];
                        continue;
                    case 71:
                        state = 35;
                        _ret = (Boolean) result[0];
                        continue;
                    case 72:
                        state = 66;
                        _ret = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Builds the keyboard window on the first call and caches it with its four panes in
     * main.cacheMap ("ButtonForm", "ButtonFormPad0".."ButtonFormPad3"). Later calls reuse the
     * cached form and only switch panes, reposition it, and show or close it. Pane 0 holds the
     * numpad, pane 1 the first key string, pane 2 the second key string, and pane 3 the bottom
     * command row.
     */
    public static class ResumableSub_KeyboardForm extends BA.ResumableSub {
        /**
         * Always null, because _showkeyboardform passes null.
         */
        libs parent;
        boolean _numpad;
        NodeWrapper.ConcreteNodeWrapper _nde;
        boolean _show;
        Map _position = null;
        boolean _capslock = false;
        boolean _caps = false;
        PaneWrapper.ConcretePaneWrapper[] _pads = null;
        int _wth = 0;
        int _ht = 0;
        Form _f = null;
        int _i = 0;
        int _j = 0;
        int _k = 0;
        int _counter = 0;
        double _starttop = 0.0;
        double _startleft = 0.0;
        int _lastrow = 0;
        String _buttxt = "";
        ButtonWrapper[] _numpadbuttons = null;
        String _keytext = "";
        String[] _keyboards = null;
        String[] _commandlabels = null;
        String[] _commandtags = null;
        int _t = 0;
        ButtonWrapper[] _keybuttons = null;
        int _row = 0;
        int _col = 0;
        int _tx = 0;
        Object _obj = null;
        int _yoffset = 0;
        TextInputControlWrapper.TextFieldWrapper _txtfld = null;
        int _winht = 0;
        int _winwth = 0;
        int _cx = 0;
        int _cy = 0;
        JavaObject _stage = null;
        /**
         * Step and limit pairs of the state machine's for-loops, one pair per loop. They are
         * checked in states 92 to 105.
         */
        int step27;
        int limit27;
        int step48;
        int limit48;
        int step70;
        int limit70;
        int step74;
        int limit74;
        int step101;
        int limit101;
        int step112;
        int limit112;
        int step118;
        int limit118;

        public ResumableSub_KeyboardForm(libs parent, boolean _numpad, NodeWrapper.ConcreteNodeWrapper _nde, boolean _show) {
            this.parent = parent;
            this._numpad = _numpad;
            this._nde = _nde;
            this._show = _show;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _position = new Map();
                        // The field's screen position is taken first; it later decides where the
                        // window is placed.
                        _position = libs._getscreenposition(_nde);
                        _capslock = false;
                        _caps = false;
                        // Fresh pane wrappers used when the form is built. When the form is
                        // reused, each slot is replaced by the cached pane.
                        _pads = new PaneWrapper.ConcretePaneWrapper[4];
                        for (int i0 = 0; i0 < _pads.length; i0++) {
                            _pads[i0] = new PaneWrapper.ConcretePaneWrapper();
                        }
                        _wth = 0;
                        _ht = 0;
                        _f = new Form();
                        _i = 0;
                        _j = 0;
                        _k = 0;
                        continue;
                    case 1:
                        state = 6;
                        if (_numpad) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        // 250 wide for the numpad, 950 for the letter keyboard, and 400 high for
                        // both. These are set before the cache check, so a cached form is resized
                        // to the current mode on each call.
                        _wth = 250;
                        continue;
                    case 5:
                        state = 6;
                        _wth = 950;
                        continue;
                    case 6:
                        state = 7;
                        _ht = 400;
                        continue;
                    case 7:
                        state = 12;
                        // Caps lock takes precedence. While it is on, a pending one-shot caps is
                        // neither read nor cleared here.
                        if (main.cacheMap.ContainsKey("ButtonFormCapsLock") && BA.ObjectToBoolean(main.cacheMap.Get("ButtonFormCapsLock"))) {
                            state = 9;
                            continue;
                        }
                        if (main.cacheMap.ContainsKey("ButtonFormCaps")) {
                            state = 11;
                        }
                        continue;
                    case 9:
                        state = 12;
                        _capslock = BA.ObjectToBoolean(main.cacheMap.Get("ButtonFormCapsLock"));
                        continue;
                    case 11:
                        state = 12;
                        _caps = BA.ObjectToBoolean(main.cacheMap.Get("ButtonFormCaps"));
                        // The one-shot caps flag is read here and cleared at once, so it affects
                        // only this opening of the keyboard.
                        main.cacheMap.Put("ButtonFormCaps", false);
                        continue;
                    case 12:
                        state = 13;
                        // The mode and target field are recorded before anything is shown. The
                        // click handler, the timer tick and the close handler all read
                        // "ButtonFormSender".
                        main.cacheMap.Put("ButtonFormNumPad", _numpad);
                        main.cacheMap.Put("ButtonFormSender", _nde.getObject());
                        continue;
                    case 13:
                        state = 58;
                        // The form is built only when "ButtonForm" is not in the cache. After that
                        // its four panes are loaded from "ButtonFormPad0" to "ButtonFormPad3".
                        if (main.cacheMap.ContainsKey("ButtonForm")) {
                            state = 15;
                            continue;
                        }
                        state = 21;
                        continue;
                    case 15:
                        state = 16;
                        _f = (Form) main.cacheMap.Get("ButtonForm");
                        continue;
                    case 16:
                        state = 19;
                        step27 = 1;
                        limit27 = _pads.length - 1;
                        _i = 0;
                        state = 92;
                        continue;
                    case 18:
                        state = 93;
                        _pads[_i] = (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(),
                                (Pane) main.cacheMap.Get("ButtonFormPad" + BA.NumberToString(_i)));
                        continue;
                    case 19:
                        state = 58;
                        continue;
                    case 21:
                        state = 22;
                        _pads[0].Initialize(ba, "");
                        _pads[1].Initialize(ba, "");
                        _pads[2].Initialize(ba, "");
                        _pads[3].Initialize(ba, "");
                        // Event name "ButtonForm" routes the window's Closed event to
                        // _buttonform_closed.
                        _f.Initialize(ba, "ButtonForm", _wth, _ht);
                        _f.SetFormStyle("UTILITY");
                        _f.getRootPane().setTag("ButtonForm");
                        _counter = 0;
                        _starttop = Common.DipToCurrent(20);
                        _startleft = Common.DipToCurrent(20);
                        _lastrow = Common.DipToCurrent(80);
                        // At scale 1, pane 0 covers the full 400 height. Panes 1 and 2 take the
                        // top 300 (400 - 80 - 20), and pane 3 sits at y 300 with a height of 80,
                        // which leaves the command row visible below either letter pane.
                        _f.getRootPane().AddNode(_pads[0].getObject(), 0.0, 0.0, _wth, _ht);
                        _f.getRootPane().AddNode(_pads[1].getObject(), 0.0, 0.0, _wth, _ht - _lastrow - _starttop);
                        _f.getRootPane().AddNode(_pads[2].getObject(), 0.0, 0.0, _wth, _ht - _lastrow - _starttop);
                        _f.getRootPane().AddNode(_pads[3].getObject(), 0.0, _ht - _lastrow - _starttop, _wth, _lastrow);
                        // Fifteen numpad keys laid out three per row give five rows: "+-<", "123",
                        // "456", "789" and "0.C". Each key is 60 by 60 dip on a 70 dip grid
                        // starting 20 dip in.
                        _buttxt = "+-<1234567890.C";
                        _numpadbuttons = new ButtonWrapper[_buttxt.length()];
                        for (int i0 = 0; i0 < _numpadbuttons.length; i0++) {
                            _numpadbuttons[i0] = new ButtonWrapper();
                        }
                        continue;
                    case 22:
                        state = 29;
                        step48 = 1;
                        limit48 = _buttxt.length() - 1;
                        _counter = 0;
                        state = 94;
                        continue;
                    case 24:
                        state = 25;
                        _keytext = BA.ObjectToString(_buttxt.charAt(_counter));
                        _numpadbuttons[_counter].Initialize(ba, "globalnumpad");
                        libs._stylebutton(_numpadbuttons[_counter], "mainnumbuttons", _keytext, "", 16);
                        _pads[0].AddNode((Node) _numpadbuttons[_counter].getObject(),
                                _startleft + _i * Common.DipToCurrent(70), _starttop + _j * Common.DipToCurrent(70),
                                Common.DipToCurrent(60), Common.DipToCurrent(60));
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _numpadbuttons[_counter].getObject()), "-fx-background-color",
                                "linear-gradient(#FFF9C4,#FFA726 )");
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _numpadbuttons[_counter].getObject()), "-fx-text-fill", "black");
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _numpadbuttons[_counter].getObject()), "-fx-font-weight", "700");
                        _i++;
                        continue;
                    case 25:
                        state = 28;
                        // After the third key in a row, _i returns to column 0 and _j moves down
                        // one row.
                        if (_i > 2) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        _i = 0;
                        _j++;
                        continue;
                    case 28:
                        state = 95;
                        continue;
                    case 29:
                        state = 30;
                        _keyboards = new String[4];
                        Arrays.fill(_keyboards, "");
                        // Both letter strings are 42 characters long. String 0 is lower case,
                        // string 1 is upper case with shifted symbols, and strings 2 and 3 stay
                        // empty, so they add no keys.
                        _keyboards[0] = "\\1234567890'<qwertyuiopasdfghjklzxcvbnm,.-";
                        _keyboards[1] = "|!" + BA.ObjectToString(Common.Chr(34))
                                + "\u20ac$%&/()=?<QWERTYUIOPASDFGHJKLZXCVBNM;:_";
                        _commandlabels = Regex.Split(";", "Bloc Maiusc;Maiusc;Spazio");
                        _commandtags = Regex.Split(";", "capslock;caps;space");
                        // _keybuttons holds every key of both letter panes plus the three command keys:
                        // 42 + 42 + 3 = 87. _t indexes it across all panes and is never reset
                        // between them.
                        _t = _keyboards[0].length() + _keyboards[1].length() + _commandlabels.length;
                        _keybuttons = new ButtonWrapper[_t];
                        for (int i0 = 0; i0 < _keybuttons.length; i0++) {
                            _keybuttons[i0] = new ButtonWrapper();
                        }
                        _t = 0;
                        continue;
                    case 30:
                        state = 49;
                        step70 = 1;
                        limit70 = _keyboards.length - 1;
                        _k = 0;
                        state = 96;
                        continue;
                    case 32:
                        state = 33;
                        // Row, column and the per-pane key count _tx restart for each letter pane,
                        // while _t keeps counting across panes.
                        _row = 0;
                        _col = 0;
                        _tx = 0;
                        continue;
                    case 33:
                        state = 48;
                        step74 = 1;
                        limit74 = _keyboards[_k].length() - 1;
                        _counter = 0;
                        state = 98;
                        continue;
                    case 35:
                        state = 36;
                        _keytext = BA.ObjectToString(_keyboards[_k].charAt(_counter));
                        continue;
                    case 36:
                        state = 47;
                        if (!_keytext.equals("")) {
                            state = 38;
                        }
                        continue;
                    case 38:
                        state = 39;
                        _keybuttons[_t].Initialize(ba, "globalnumpad");
                        libs._stylebutton(_keybuttons[_t], "mainnumbuttons", _keytext, "", 16);
                        // Letter keys for string _k go into pane _k + 1, so lower case lands in
                        // pane 1 and upper case in pane 2.
                        _pads[_k + 1].AddNode((Node) _keybuttons[_t].getObject(), _startleft + _col * Common.DipToCurrent(70),
                                _starttop + _row * Common.DipToCurrent(70), Common.DipToCurrent(60),
                                Common.DipToCurrent(60));
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _keybuttons[_t].getObject()), "-fx-background-color",
                                "linear-gradient(#FFF9C4,#FFA726 )");
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _keybuttons[_t].getObject()), "-fx-text-fill", "black");
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _keybuttons[_t].getObject()), "-fx-font-weight", "700");
                        continue;
                    case 39:
                        // a new keyboard row starts after 12, 22 and 31 keys, each indented a bit more
                        state = 46;
                        // The check runs before _tx is incremented, so a break follows the keys
                        // with index 12, 22 and 31. The next key starts at column 1, 2 or 3 of the
                        // new row, which gives rows of 13, 10, 9 and 10 keys.
                        if (_tx == 12) {
                            state = 41;
                            continue;
                        }
                        if (_tx == 22) {
                            state = 43;
                            continue;
                        }
                        if (_tx == 31) {
                            state = 45;
                        }
                        continue;
                    case 41:
                        state = 46;
                        _col = 0;
                        _row++;
                        continue;
                    case 43:
                        state = 46;
                        _col = 1;
                        _row++;
                        continue;
                    case 45:
                        state = 46;
                        _col = 2;
                        _row++;
                        continue;
                    case 46:
                        state = 47;
                        _col++;
                        _t++;
                        _tx++;
                        continue;
                    case 47:
                        state = 99;
                        continue;
                    case 48:
                        state = 97;
                        continue;
                    case 49:
                        state = 50;
                        _row = 0;
                        _col = 0;
                        continue;
                    case 50:
                        state = 53;
                        step101 = 1;
                        limit101 = _commandlabels.length - 1;
                        _counter = 0;
                        state = 100;
                        continue;
                    case 52:
                        state = 101;
                        _keybuttons[_t].Initialize(ba, "globalnumpad");
                        // The command keys carry their tags so that the click handler dispatches
                        // them by tag. At scale 1 their left edges fall at 20 + col * 210 + 120,
                        // that is 140, 350 and 560, in pane 3's top row.
                        libs._stylebutton(_keybuttons[_t], "mainnumbuttons", _commandlabels[_counter], _commandtags[_counter], 16);
                        _pads[3].AddNode((Node) _keybuttons[_t].getObject(),
                                _startleft + _col * Common.DipToCurrent(210) + Common.DipToCurrent(120),
                                _row * Common.DipToCurrent(70), Common.DipToCurrent(200), Common.DipToCurrent(50));
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _keybuttons[_t].getObject()), "-fx-background-color",
                                "linear-gradient(#FFF9C4,#FFA726 )");
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _keybuttons[_t].getObject()), "-fx-text-fill", "black");
                        cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                                (Node) _keybuttons[_t].getObject()), "-fx-font-weight", "700");
                        _col++;
                        _t++;
                        continue;
                    case 53:
                        state = 54;
                        // The form and its panes are cached only on the first build. Later calls
                        // find "ButtonForm" and skip the building states.
                        main.cacheMap.Put("ButtonForm", _f);
                        continue;
                    case 54:
                        state = 57;
                        step112 = 1;
                        limit112 = _pads.length - 1;
                        _i = 0;
                        state = 102;
                        continue;
                    case 56:
                        state = 103;
                        main.cacheMap.Put("ButtonFormPad" + BA.NumberToString(_i), _pads[_i].getObject());
                        continue;
                    case 57:
                        state = 58;
                        continue;
                    case 58:
                        state = 73;
                        if (_numpad) {
                            state = 60;
                            continue;
                        }
                        state = 66;
                        continue;
                    case 60:
                        state = 61;
                        // The numpad shows pane 0 and hides panes 1 to 3, the command row
                        // included.
                        _pads[0].setVisible(true);
                        continue;
                    case 61:
                        state = 64;
                        step118 = 1;
                        limit118 = _pads.length - 1;
                        _i = 1;
                        state = 104;
                        continue;
                    case 63:
                        state = 105;
                        _pads[_i].setVisible(false);
                        continue;
                    case 64:
                        state = 73;
                        continue;
                    case 66:
                        state = 67;
                        _pads[0].setVisible(false);
                        continue;
                    case 67:
                        state = 72;
                        // Either caps lock or a pending one-shot caps selects the upper-case pane
                        // 2; otherwise the lower-case pane 1 is shown.
                        if (!_capslock && !_caps) {
                            state = 71;
                            continue;
                        }
                        state = 69;
                        continue;
                    case 69:
                        state = 72;
                        _pads[1].setVisible(false);
                        _pads[2].setVisible(true);
                        continue;
                    case 71:
                        state = 72;
                        _pads[1].setVisible(true);
                        _pads[2].setVisible(false);
                        continue;
                    case 72:
                        state = 73;
                        _pads[3].setVisible(true);
                        continue;
                    case 73:
                        state = 74;
                        _obj = main.cacheMap.Get("ButtonFormSender");
                        // The window goes 30 dip below the field's top, or a full field height
                        // below it when the sender is a TextField.
                        _yoffset = Common.DipToCurrent(30);
                        continue;
                    case 74:
                        state = 77;
                        if (_obj instanceof TextField) {
                            state = 76;
                        }
                        continue;
                    case 76:
                        state = 77;
                        _txtfld = new TextInputControlWrapper.TextFieldWrapper();
                        _txtfld = (TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(
                                new TextInputControlWrapper.TextFieldWrapper(),
                                (TextField) main.cacheMap.Get("ButtonFormSender"));
                        _yoffset = (int) _txtfld.getHeight();
                        continue;
                    case 77:
                        state = 78;
                        _winht = (int) BA.ObjectToNumber(main.cacheMap.Get("WindowHeight"));
                        _winwth = (int) BA.ObjectToNumber(main.cacheMap.Get("WindowWidth"));
                        _cx = (int) BA.ObjectToNumber(_position.Get("x"));
                        continue;
                    case 78:
                        state = 81;
                        // Keeps the window inside the stored window width. Example at scale 1: a
                        // width of 1280, x 500 and keyboard width 950 give 1450, which is past
                        // 1280, so x becomes 1280 - 950 - 15 = 315.
                        if (_cx + _wth > _winwth) {
                            state = 80;
                        }
                        continue;
                    case 80:
                        state = 81;
                        _cx = _winwth - _wth - Common.DipToCurrent(15);
                        continue;
                    case 81:
                        state = 82;
                        _cy = (int) (BA.ObjectToNumber(_position.Get("y")) + _yoffset);
                        continue;
                    case 82:
                        state = 85;
                        // If the window would pass the bottom of the stored window height, it is
                        // placed above the field, with its bottom at the field's top.
                        if (_cy + _ht > _winht) {
                            state = 84;
                        }
                        continue;
                    case 84:
                        state = 85;
                        _cy = (int) (BA.ObjectToNumber(_position.Get("y")) - _ht);
                        continue;
                    case 85:
                        state = 86;
                        _f.setWindowLeft(_cx);
                        _f.setWindowTop(_cy);
                        _f.setWindowHeight(_ht);
                        _f.setWindowWidth(_wth);
                        _f.setTitle("Tastiera");
                        // The one-shot caps flag is cleared on every call once the window is
                        // positioned, on both the show and close paths.
                        main.cacheMap.Put("ButtonFormCaps", false);
                        continue;
                    case 86:
                        state = 91;
                        // When _show is false the cached form is closed instead of shown. The sub
                        // returns true on both paths.
                        if (_show) {
                            state = 88;
                            continue;
                        }
                        state = 90;
                        continue;
                    case 88:
                        state = 91;
                        _stage = new JavaObject();
                        _stage = libs._getstageobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _f));
                        // Raising the stage before Show brings an already open keyboard window in
                        // front of the app's main window.
                        _stage.RunMethod("toFront", (Object[]) Common.Null);
                        _f.Show();
                        continue;
                    case 90:
                        state = 91;
                        _f.Close();
                        continue;
                    case 91:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 92:
                        state = 19;
                        // Loop test shared by the generated for-loops: it continues while the
                        // index has not passed its limit in the direction of the step.
                        if (step27 > 0 && _i <= limit27 || step27 < 0 && _i >= limit27) {
                            state = 18;
                        }
                        continue;
                    case 93:
                        state = 92;
                        _i = 0 + _i + step27;
                        continue;
                    case 94:
                        state = 29;
                        if (step48 > 0 && _counter <= limit48 || step48 < 0 && _counter >= limit48) {
                            state = 24;
                        }
                        continue;
                    case 95:
                        state = 94;
                        _counter = 0 + _counter + step48;
                        continue;
                    case 96:
                        state = 49;
                        if (step70 > 0 && _k <= limit70 || step70 < 0 && _k >= limit70) {
                            state = 32;
                        }
                        continue;
                    case 97:
                        state = 96;
                        _k = 0 + _k + step70;
                        continue;
                    case 98:
                        state = 48;
                        if (step74 > 0 && _counter <= limit74 || step74 < 0 && _counter >= limit74) {
                            state = 35;
                        }
                        continue;
                    case 99:
                        state = 98;
                        _counter = 0 + _counter + step74;
                        continue;
                    case 100:
                        state = 53;
                        if (step101 > 0 && _counter <= limit101 || step101 < 0 && _counter >= limit101) {
                            state = 52;
                        }
                        continue;
                    case 101:
                        state = 100;
                        _counter = 0 + _counter + step101;
                        continue;
                    case 102:
                        state = 57;
                        if (step112 > 0 && _i <= limit112 || step112 < 0 && _i >= limit112) {
                            state = 56;
                        }
                        continue;
                    case 103:
                        state = 102;
                        _i = 0 + _i + step112;
                        continue;
                    case 104:
                        state = 64;
                        if (step118 > 0 && _i <= limit118 || step118 < 0 && _i >= limit118) {
                            state = 63;
                        }
                        continue;
                    case 105:
                        state = 104;
                        _i = 0 + _i + step118;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Turns a map into compact JSON through JSONConverter. An empty map returns "" instead of
     * "{}". There are no wait points, so the result is ready when _maptojsonasync returns.
     */
    public static class ResumableSub_MapToJson extends BA.ResumableSub {
        libs parent;
        Map _mp;
        String _jsonstr = "";

        public ResumableSub_MapToJson(libs parent, Map _mp) {
            this.parent = parent;
            this._mp = _mp;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _jsonstr = "";
                        continue;
                    case 1:
                        state = 4;
                        if (_mp.getSize() > 0) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _jsonstr = ((JSONParser.JSONConverter) AbsObjectWrapper.ConvertToWrapper(new JSONParser.JSONConverter(),
                                _mp.getObject())).ToCompactString();
                        continue;
                    case 4:
                        state = -1;
                        Common.ReturnFromResumableSub(this, _jsonstr);
                        return;
                    default:
                        continue;
                }
            }
        }
    }
}
