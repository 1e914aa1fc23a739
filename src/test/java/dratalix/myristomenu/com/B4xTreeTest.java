/*
 * The test starts the example, then checks the tree only through what it draws: labels in its
 * content pane are found by exact text, and clicks are real mouse clicks from a Robot. Each change
 * is made with onFx and followed by waitUntil, which polls until the drawn labels or the last
 * event match. It ends by editing, sorting and exporting the tree, then reads the JSON back with
 * JSONParser.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.TreeExample;
import b4j.example.b4xtree;

import java.util.Map;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Pane;
import javafx.scene.robot.Robot;

import org.junit.jupiter.api.Test;

/** The b4xtree library through its example: a tree in a window, edited, clicked and exported. */
class B4xTreeTest {
    private static b4xtree tree;

    /** The drawn label with that text, or null. */
    private static Label label(String text) {
        // Only direct children of the content pane are searched, and the text must match exactly,
        // leading spaces included.
        for (Node n : ((Pane) tree._contentpane.getObject()).getChildren()) {
            if (n instanceof Label && ((Label) n).getText().equals(text)) {
                return (Label) n;
            }
        }
        return null;
    }

    private static void click(String text) throws Exception {
        waitUntil(text, () -> label(text) != null);
        onFx(() -> {
            // Screen bounds are taken on the FX thread; the pointer goes 10 pixels in from the
            // label's left edge, at its vertical middle.
            Bounds b = label(text).localToScreen(label(text).getBoundsInLocal());
            Robot robot = new Robot();
            robot.mouseMove(b.getMinX() + 10, b.getCenterY());
            robot.mouseClick(MouseButton.PRIMARY);
            return null;
        });
    }

    @Test
    void theExampleTreeOpensClosesEditsRaisesClicksAndExports() throws Exception {
        startFx();
        onFx(TreeExample::_appstart);
        tree = TreeExample._tree;
        waitUntil("the open branches", () -> label("Lemon") != null && label("Apple") != null);
        onFx(() -> tree._closeitem("citrus"));
        // The closed branch is drawn as "  Citrus", and its leaves disappear from the pane.
        waitUntil("the closed branch", () -> label("Lemon") == null && label("  Citrus") != null);
        onFx(() -> tree._openitem("citrus"));
        waitUntil("the reopened branch", () -> label("Lemon") != null);

        click("Apple");
        // A leaf from the example's addBranch list reports its name as both id and name.
        waitUntil("the Click event", () -> TreeExample._lastevent.equals("Click Apple Apple"));
        click("  Citrus");
        // Clicking the open branch reports its id citrus with false.
        waitUntil("the ClickBranch event", () -> TreeExample._lastevent.equals("ClickBranch citrus false"));

        onFx(() -> tree._removeleaf("Pear"));
        onFx(() -> tree._moveitem("carrot", "fruit"));
        // Sorting with false gives descending names: the export below lists Vegetables before
        // Fruit, and Citrus, carrot, Apple inside fruit.
        onFx(() -> tree._sortbyname(false));
        waitUntil("the edited tree", () -> label("Pear") == null && label("Carrot") != null);
        onFx(() -> {
            // A removed leaf gives an empty name.
            assertEquals("", tree.getName("Pear"));
            assertEquals("Lemon", tree.getName("lemon"));
            assertEquals("fruit", tree.getParentId("carrot"));
            assertEquals("Citrus", tree.getBranchName("citrus"));
            // Leaf and branch ids are listed separately; the moved carrot now belongs to fruit.
            assertEquals("[carrot, Apple]", tree.getChildLeafIds("fruit").getObject().toString());
            assertEquals("[citrus]", tree.getChildBranchIds("fruit").getObject().toString());
            // Quotes, a backslash and a newline in the name, info and note must survive the JSON
            // round trip checked at the end.
            tree._addleafwithnote("Leek \"big\"", "a\\b", "line 1\nline 2", "leek", "veg");
            JSONParser json = new JSONParser();
            json.Initialize(tree._exportjson());
            Map<?, ?> root = json.NextObject().getObject();
            assertEquals("[Vegetables, Fruit]", root.keySet().toString());
            Map<?, ?> fruit = (Map<?, ?>) ((Map<?, ?>) root.get("Fruit")).get("Leaf");
            assertEquals("[Citrus, carrot, Apple]", fruit.keySet().toString());
            Map<?, ?> citrus = (Map<?, ?>) ((Map<?, ?>) fruit.get("Citrus")).get("Leaf");
            assertEquals("[orange, lemon]", citrus.keySet().toString());
            // A leaf's info text is exported under Info.
            assertEquals("sour", ((Map<?, ?>) citrus.get("lemon")).get("Info"));
            Map<?, ?> leek = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) root.get("Vegetables")).get("Leaf")).get("leek");
            assertEquals("Leek \"big\"|a\\b|line 1\nline 2", leek.get("Name") + "|" + leek.get("Info") + "|" + leek.get("Note"));
            return null;
        });
    }
}
