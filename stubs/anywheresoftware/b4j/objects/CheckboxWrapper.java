// Stand-in for the B4J runtime's CheckboxWrapper (no registry serves it): a JavaFX CheckBox raising
// "<event>_CheckedChange(checked)".
package anywheresoftware.b4j.objects;

import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends NodeWrapper<CheckBox> {
}
