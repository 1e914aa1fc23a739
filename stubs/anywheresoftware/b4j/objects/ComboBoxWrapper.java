// Stand-in for the B4J runtime's ComboBoxWrapper (no registry serves it): a JavaFX ComboBox raising
// "<event>_SelectedIndexChanged(index, value)".
package anywheresoftware.b4j.objects;

import javafx.scene.control.ComboBox;

public class ComboBoxWrapper extends NodeWrapper<ComboBox<Object>> {
    public Object getValue() {
        return getObject().getValue();
    }
}
