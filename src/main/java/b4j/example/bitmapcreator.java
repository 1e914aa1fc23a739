/*
 * Keeps an editable pixel buffer, a JavaFX WritableImage sized by _initialize, and works on it one
 * pixel at a time. _initialize must run first, because it sets up the runtime context and creates
 * _buffer, which every other method reads or writes. Colours pass between the packed 32-bit ARGB
 * int that PixelReader and PixelWriter use and the four separate 0–255 fields of _argbcolor.
 * _getbitmap hands out a copy, so later edits to the buffer do not reach bitmaps already returned.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

/**
 * A bitmap of _mwidth x _mheight pixels to read and change one pixel at a time.
 */
public class bitmapcreator extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * The first instance loads this table from the class, and every later instance's BA reuses it.
     */
    public static HashMap<String, Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.bitmapcreator", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // Both branches run _class_globals, which resets the size to 0 before _initialize assigns
        // it.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", bitmapcreator.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    /** A pixel's colour: alpha, red, green and blue, 0 to 255 each. */
    public static class _argbcolor {
        public int a;
        public int r;
        public int g;
        public int b;
    }

    public int _mwidth = 0;
    public int _mheight = 0;
    public WritableImage _buffer = null;

    public String _class_globals() throws Exception {
        _mwidth = 0;
        _mheight = 0;
        return "";
    }

    public String _initialize(BA _ba, int _width, int _height) throws Exception {
        innerInitialize(_ba);
        _mwidth = _width;
        _mheight = _height;
        // JavaFX rejects a width or height of zero or less with an IllegalArgumentException.
        _buffer = new WritableImage(_width, _height);
        return "";
    }

    /** Copies the bitmap's pixels from its top left corner, as many as fit. */
    public String _copypixelsfrombitmap(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
        Image _img = _bmp.getObject();
        // Copies only the overlap of the two sizes. For a 100x50 buffer and an 80x120 image it
        // copies 80x50 pixels and leaves the rest untouched. The image size is a double, so the
        // cast truncates it.
        _buffer.getPixelWriter().setPixels(0, 0, Math.min(_mwidth, (int) _img.getWidth()),
                Math.min(_mheight, (int) _img.getHeight()), _img.getPixelReader(), 0, 0);
        return "";
    }

    /**
     * Fills the caller's holder and returns it, so a single holder can be reused for many pixels.
     */
    public _argbcolor _getargb(int _x, int _y, _argbcolor _result) throws Exception {
        int _argb = _buffer.getPixelReader().getArgb(_x, _y);
        // The unsigned shift keeps alpha within 0–255. For 0xFF102030 it gives a=255 (a signed
        // shift would give -1), r=16, g=32 and b=48.
        _result.a = _argb >>> 24;
        _result.r = (_argb >> 16) & 255;
        _result.g = (_argb >> 8) & 255;
        _result.b = _argb & 255;
        return _result;
    }

    public String _setargb(int _x, int _y, _argbcolor _color) throws Exception {
        // Nothing masks the fields, so each must stay within 0–255; an r of 256 would spill into
        // the alpha byte.
        _buffer.getPixelWriter().setArgb(_x, _y, _color.a << 24 | _color.r << 16 | _color.g << 8 | _color.b);
        return "";
    }

    /** A new bitmap holding a copy of the pixels. */
    public B4XViewWrapper.B4XBitmapWrapper _getbitmap() throws Exception {
        // The reader constructor copies the pixels into a new image of _mwidth x _mheight.
        return (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(),
                new WritableImage(_buffer.getPixelReader(), _mwidth, _mheight));
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender and reports SubNotFound for every name.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
