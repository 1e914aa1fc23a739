/*
 * _initialize anchors one scroll pane to the given pane's edges and wires a scroll listener and a
 * Ctrl + wheel filter. loadPdf closes any open document, loads the new one, renders each page into
 * an ImageView in a vertical box and returns to the top; closePdf releases the document and
 * empties the box. Zooming redraws every page rather than scaling the images, and a null _doc
 * marks that nothing is open.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.PaneWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Shows the pages of a PDF file one under the other in a scrolling view inside the given pane,
 * rendered with PDFBox at 96 dpi times the zoom. Raises <event>_Page(page) when the page in the
 * middle of the view changes (1 after loading) and <event>_ZoomChanged(zoom) when Ctrl + wheel
 * zooms. While a document is shown, closing its window asks for confirmation (_needsconfirm).
 */
public class pdfboxwrapper extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public static HashMap<String, Method> htSubs;

    /**
     * The BA is made once; class_globals runs on each call, so a second _initialize builds a new
     * box and scroll pane.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.pdfboxwrapper", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", pdfboxwrapper.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public Object _target = null;
    public String _eventname = "";
    public String _password = "";
    public float _zoom = 0f;
    public boolean _needsconfirm = false;
    public String _docname = "";
    public PDDocument _doc = null;
    public ScrollPane _scroll = null;
    public VBox _pages = null;
    /**
     * 1-based page last reported; 0 before any report.
     */
    public int _currentpage = 0;

    public String _class_globals() throws Exception {
        _pages = new VBox(10);
        _pages.setAlignment(Pos.TOP_CENTER);
        _pages.setStyle("-fx-padding: 10; -fx-background-color: #808080;");
        _scroll = new ScrollPane(_pages);
        // Keeps the box at the viewport's width, so TOP_CENTER keeps the pages centred.
        _scroll.setFitToWidth(true);
        return "";
    }

    /** _password opens an encrypted document ("" for none); the viewer is built here, so _layout is not read. */
    public String _initialize(BA _ba, Object _target1, String _eventname1, String _password1,
            PaneWrapper.ConcretePaneWrapper _pane, String _layout, float _zoom1) throws Exception {
        innerInitialize(_ba);
        _target = _target1;
        _eventname = _eventname1;
        _password = _password1;
        _zoom = _zoom1;
        // The anchors below only take effect when the pane is an AnchorPane.
        _pane.getObject().getChildren().add(_scroll);
        AnchorPane.setLeftAnchor(_scroll, 0.0);
        AnchorPane.setTopAnchor(_scroll, 0.0);
        AnchorPane.setRightAnchor(_scroll, 0.0);
        AnchorPane.setBottomAnchor(_scroll, 0.0);
        _scroll.vvalueProperty().addListener((p, o, n) -> _updatepage());
        // A filter runs before the scroll pane's own handling, so consuming the event stops Ctrl +
        // wheel from also scrolling.
        _scroll.addEventFilter(ScrollEvent.SCROLL, e -> {
            if (e.isControlDown() && _doc != null) {
                e.consume();
                // Each notch multiplies or divides by 1.1 within 0.2 to 5: 1.0 becomes 1.1, then
                // 1.21; 4.8 stepped up gives 5.28, held at 5.
                _zoom = (float) Math.max(0.2, Math.min(5, _zoom * (e.getDeltaY() > 0 ? 1.1 : 1 / 1.1)));
                _render();
                if (Common.SubExists(ba, _target, _eventname + "_ZoomChanged")) {
                    Common.CallSubNew2(ba, _target, _eventname + "_ZoomChanged", _zoom);
                }
            }
        });
        return "";
    }

    /** Opens the file (a full path) and shows its pages; false when it cannot be read as a PDF. */
    public boolean loadPdf(String _file, float _zoom1) {
        // Runs first, so a failed load still leaves the viewer empty.
        closePdf();
        try {
            _doc = Loader.loadPDF(new java.io.File(_file), _password);
        } catch (Exception e) {
            Common.LogImpl("pdfboxwrapper", "Cannot open " + _file + ": " + e, 0);
            return false;
        }
        _docname = _file;
        _zoom = _zoom1;
        _needsconfirm = true;
        _render();
        // Reset so the update below always sees a change and reports page 1, even when the
        // previous document was on page 1.
        _currentpage = 0;
        // Had the position not been 0, the listener raises _Page(1) here and the call below sees
        // no change: one _Page(1) either way.
        _scroll.setVvalue(0);
        _updatepage();
        return true;
    }

    public void _render() {
        // Cleared first so a zoom replaces the pages instead of adding them again.
        _pages.getChildren().clear();
        try {
            PDFRenderer _renderer = new PDFRenderer(_doc);
            for (int _i = 0; _i < _doc.getNumberOfPages(); _i++) {
                // The scale is dpi / 72 pixels per point: an A4 page, 595 points wide, renders
                // about 793 pixels wide at zoom 1.
                _pages.getChildren().add(new ImageView(SwingFXUtils.toFXImage(_renderer.renderImageWithDPI(_i, 96 * _zoom), null)));
            }
        } catch (Exception e) {
            Common.LogImpl("pdfboxwrapper", "Cannot render " + _docname + ": " + e, 0);
        }
    }

    /** Finds the page under the middle of the view and raises _Page when it changed. */
    public void _updatepage() {
        int _n = _pages.getChildren().size();
        if (_n == 0) {
            return;
        }
        // Forces CSS and layout so the page bounds and box height are current, e.g. right after
        // rendering.
        _pages.applyCss();
        _pages.layout();
        double _view = _scroll.getViewportBounds().getHeight();
        // Content y at the view's middle: content 3000, viewport 600 and vvalue 0.5 give 0.5 x
        // 2400 + 300 = 1500.
        double _middle = _scroll.getVvalue() * Math.max(0, _pages.getHeight() - _view) + _view / 2;
        int _page = 1;
        // Advances while the next page's top is at or above the middle: tops at 10, 1110 and 2210
        // with a middle of 1500 give page 2.
        while (_page < _n && _pages.getChildren().get(_page).getBoundsInParent().getMinY() <= _middle) {
            _page++;
        }
        if (_page != _currentpage) {
            _currentpage = _page;
            if (Common.SubExists(ba, _target, _eventname + "_Page")) {
                Common.CallSubNew2(ba, _target, _eventname + "_Page", _page);
            }
        }
    }

    public void closePdf() {
        if (_doc != null) {
            try {
                _doc.close();
            } catch (java.io.IOException e) {
                Common.LogImpl("pdfboxwrapper", "Cannot close " + _docname + ": " + e, 0);
            }
        }
        _doc = null;
        _docname = "";
        _needsconfirm = false;
        _pages.getChildren().clear();
    }

    public String getDocName() {
        return _docname;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
