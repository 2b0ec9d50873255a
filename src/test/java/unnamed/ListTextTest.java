/*
 * Checks list, renderer, fling and text-field behaviour by feeding keys straight to components,
 * without showing a form. The EDT is flushed only where text stored through DeviceInfo has to
 * arrive. The list moves its selection with DOWN and reports a pick on FIRE release, and the combo
 * renderer numbers rows in compact mode. A fling settles where its speed runs out, and a field
 * takes typed keys and then takes its text from stored input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListTextTest {

    @BeforeClass
    public static void up() {
        Emulator.startUi();
    }

    private static final Runnable NOTHING = new Runnable() {
        public void run() {
        }
    };

    @Test
    public void listMovesSelectionAndReportsPickedItem() {
        Vector items = new Vector();
        items.addElement("red");
        items.addElement("green");
        items.addElement("blue");
        ListItemContext list = new ListItemContext(items);
        final Vector picked = new Vector();
        list.addActionListener(new ActionListener() {
            public void onAction(ActionEvent event) {
                picked.addElement(event.getSource());
            }
        });
        // Two presses of game action 6 (DOWN) move from red to blue. The pick is reported on the
        // release of FIRE (8), with the list as the event source.
        int down = DeviceInfo.getInstance().getKeyCode(6);
        list.keyPressed(down);
        list.keyPressed(down);
        list.keyReleased(DeviceInfo.getInstance().getKeyCode(8));
        assertEquals(1, picked.size());
        assertSame(list, picked.elementAt(0));
        assertEquals("blue", list.getSelectedItem());
        // DOWN on the last row is left to the form (focus moves on)
        assertEquals(false, list.consumesKey(6));
    }

    @Test
    public void compactRendererNumbersTheRows() {
        ListItemContext list = new ListItemContext(new Vector());
        ComboBoxItemBase given = new ComboBoxItemBase(true);
        // Rows are numbered from 1, so index 1 renders as 2. green. Passing true to the
        // constructor or calling setCompact(true) later both turn numbering on.
        assertEquals("2. green", ((Label) given.renderItem(list, "green", 1, false)).getText());
        ComboBoxItemBase set = new ComboBoxItemBase(false);
        assertEquals("green", ((Label) set.renderItem(list, "green", 1, false)).getText());
        set.setCompact(true);
        assertEquals("2. green", ((Label) set.renderItem(list, "green", 1, false)).getText());
    }

    @Test
    public void flingStopsWhereItsSpeedRunsOut() {
        // Queried at 3000 ms, the fling must have reached 799 or more. At 4000 ms it must give the
        // same value, so it has stopped.
        Tween fling = Tween.createFling(0, 1000, 0.8f, 0f);
        fling.setFixedTime(3000);
        int stopped = fling.getValue();
        assertTrue(stopped >= 799);
        fling.setFixedTime(4000);
        assertEquals(stopped, fling.getValue());
    }

    @Test
    public void typedKeysAndTextBoxInputReachTheField() {
        BaseNode field = new BaseNode("");
        final Vector changes = new Vector();
        field.addEventSink(new EventSink() {
            public void dispatch(int type, int index) {
                changes.addElement(type + ":" + index);
            }
        });
        // Each key code is a character. Two keys give hi with the cursor after the last one, at 2.
        field.keyPressed('h');
        field.keyPressed('i');
        assertEquals("hi", field.getText());
        assertEquals(2, field.getCursorPos());
        // storeInput hands over text as the input box would. It is applied on the EDT, hence the
        // wait, and the cursor lands at the end, 8.
        DeviceInfo.storeInput(field, "hi there");
        DeviceInfo.getInstance().callSeriallyAndWait(NOTHING);
        assertEquals("hi there", field.getText());
        assertEquals(8, field.getCursorPos());
        // Events are recorded as type:index; the test expects 1:0 first and 0:-1 third.
        assertEquals("1:0", changes.elementAt(0));
        assertEquals("0:-1", changes.elementAt(2));
    }
}
