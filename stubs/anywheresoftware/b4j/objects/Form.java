// Stand-in for the B4J runtime's Form (no registry serves it): a window over a JavaFX Stage whose
// scene root is an AnchorPane (the RootPane). It raises "<event>_CloseRequest(EventWrapper)",
// "_Closed", "_FocusChanged(focused)", "_IconifiedChanged(iconified)" and "_Resize(width, height)"
// on its BA with the form as sender; the root pane raises its events under the same name.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.Locale;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Paint;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Form {
    /** Read by name through JavaObject.GetField("stage") in libs. */
    Stage stage;
    private final PaneWrapper.ConcretePaneWrapper rootPane = new PaneWrapper.ConcretePaneWrapper();

    public void Initialize(BA ba, String eventName, double width, double height) {
        stage = new Stage();
        stage.setScene(new Scene(new AnchorPane(), width, height));
        wire(ba, eventName);
    }

    /** Wraps the primary stage; its events go as "MainForm" to the module whose code calls this. */
    public void initWithStage(Stage primary) {
        stage = primary;
        if (stage.getScene() == null) {
            stage.setScene(new Scene(new AnchorPane(), 600, 400));
        }
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        wire(BA.of(caller), "MainForm");
    }

    private void wire(BA ba, String eventName) {
        String ev = eventName.toLowerCase(Locale.ROOT);
        Scene scene = stage.getScene();
        rootPane.init(ba, (Pane) scene.getRoot(), eventName);
        stage.setOnCloseRequest(e -> ba.raiseEvent(this, ev + "_closerequest", e));
        stage.setOnHidden(e -> ba.raiseEvent(this, ev + "_closed"));
        stage.focusedProperty().addListener((p, o, n) -> ba.raiseEvent(this, ev + "_focuschanged", n));
        stage.iconifiedProperty().addListener((p, o, n) -> ba.raiseEvent(this, ev + "_iconifiedchanged", n));
        scene.widthProperty().addListener((p, o, n) -> ba.raiseEvent(this, ev + "_resize", n, scene.getHeight()));
        scene.heightProperty().addListener((p, o, n) -> ba.raiseEvent(this, ev + "_resize", scene.getWidth(), n));
    }

    public PaneWrapper.ConcretePaneWrapper getRootPane() {
        return rootPane;
    }

    public List getStylesheets() {
        return AbsObjectWrapper.ConvertToWrapper(new List(), stage.getScene().getStylesheets());
    }

    public ImageViewWrapper.ImageWrapper getIcon() {
        return AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(),
                stage.getIcons().isEmpty() ? null : stage.getIcons().get(0));
    }

    public void setIcon(Image icon) {
        stage.getIcons().setAll(icon);
    }

    public void setTitle(String title) {
        stage.setTitle(title);
    }

    /** One of the javafx.stage.StageStyle names (DECORATED, UNDECORATED, TRANSPARENT, UTILITY, ...). */
    public void SetFormStyle(String style) {
        stage.initStyle(StageStyle.valueOf(style));
    }

    public void setBackColor(Paint color) {
        stage.getScene().setFill(color);
    }

    public void setWindowWidth(double width) {
        stage.setWidth(width);
    }

    public void setWindowHeight(double height) {
        stage.setHeight(height);
    }

    public void setWindowLeft(double left) {
        stage.setX(left);
    }

    public void setWindowTop(double top) {
        stage.setY(top);
    }

    public void Show() {
        stage.show();
    }

    public void Close() {
        stage.close();
    }
}
