// Stand-in for the B4J runtime's PaneWrapper (no registry serves it): a wrapper over a JavaFX Pane
// (an AnchorPane when created here) whose children are placed at absolute positions.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

public class PaneWrapper<T extends Pane> extends NodeWrapper<T> {
    public static class ConcretePaneWrapper extends PaneWrapper<Pane> {
        public void Initialize(BA ba, String eventName) {
            init(ba, new AnchorPane(), eventName);
        }
    }

    public void AddNode(Node node, double left, double top, double width, double height) {
        getObject().getChildren().add(node);
        place(node, left, top, width, height);
    }
}
