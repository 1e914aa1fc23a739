// Stand-in for the B4J runtime's ScrollPaneWrapper (no registry serves it): a JavaFX ScrollPane
// whose content (the inner node) is an AnchorPane.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

public class ScrollPaneWrapper extends NodeWrapper<ScrollPane> {
    public void Initialize(BA ba, String eventName) {
        init(ba, new ScrollPane(new AnchorPane()), eventName);
    }

    public PaneWrapper.ConcretePaneWrapper getInnerNode() {
        return ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) getObject().getContent());
    }
}
