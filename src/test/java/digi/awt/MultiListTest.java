/*
 * Builds a MultiList in a real Frame with two columns, a sortable and resizable name column and a
 * check column, and three items, then drives it on the AWT event thread. Each test body runs
 * inside invokeAndWait, so state is read only after the event thread has applied the changes. The
 * frame is disposed after every test.
 */
package digi.awt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// The list of the options dialog's tabs, shown in a window: selection, sorting and check marks.
public class MultiListTest {
	private Frame frame;
	private MultiList list;
	private TextColumn name;
	private CheckColumn check;
	private Item a, b, c;

	/**
	 * Keeps its own text and check state: the check column reads and writes a Boolean, and any
	 * other column gets the text.
	 */
	private static class Item extends TextListItem {
		String text;
		Boolean checked = Boolean.FALSE;

		Item(MultiList list, String text) { super(list); this.text = text; }

		/**
		 * Only the check column stores a value, so setting a value in the name column never
		 * changes the text.
		 */
		public void setValue(Column column, String name, Object value) {
			if (column instanceof CheckColumn) checked = (Boolean) value;
		}
		public Object getValue(Column column, String name) {
			return column instanceof CheckColumn ? (Object) checked : text;
		}
		public String getHelpString(Column column, String name) { return null; }
	}

	/**
	 * An assertion that fails inside r comes back wrapped in an InvocationTargetException, which
	 * still fails the test.
	 */
	private static void now(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	@Before
	public void showList() throws Exception {
		now(() -> {
			frame = new Frame();
			list = new MultiList();
			name = new TextColumn(list, "Name");
			name.setResizable(true);
			name.setSortable(true);
			check = new CheckColumn(list);
			list.addColumn(name);
			list.addColumn(check);
			frame.add("Center", list);
			frame.setBounds(0, 0, 300, 200);
			frame.show();
			a = new Item(list, "a");
			b = new Item(list, "b");
			c = new Item(list, "c");
			// Items are added in the order a, b, c, so before any sort a is at index 0 and c is at
			// index 2.
			list.addItem(a, false);
			list.addItem(b, false);
			list.addItem(c, false);
		});
	}

	@After
	public void tearDown() throws Exception {
		now(() -> frame.dispose());
	}

	@Test
	public void removingAnItemAboveKeepsTheSelection() throws Exception {
		now(() -> {
			// c is selected at index 2, and removing a moves it to index 1, so the selection must
			// follow the item, not the index.
			list.selectItem(c);
			list.removeItem(a, false);
			assertSame(c, list.getSelectedItem());
		});
	}

	@Test
	public void resizingAColumnAfterReversingTheOrderLeavesTheOrder() throws Exception {
		now(() -> {
			list.setSortable(true);
			list.setSortedColumn(name);
			int x = list.size().width - 2;
			// A press and release at y 5, two pixels inside the right edge, with no drag; the
			// assertion requires the name order to end up reversed, with c first.
			list.handleEvent(new Event(list, 0, Event.MOUSE_DOWN, x, 5, 1, 0, null));
			list.handleEvent(new Event(list, 0, Event.MOUSE_UP, x, 5, 1, 0, null));
			assertSame(c, list.getItem(0));
			// The press lands exactly on the name column's right border, where a resize starts; a
			// release with no movement must not undo the reversed order.
			list.handleEvent(new Event(list, 0, Event.MOUSE_DOWN, name.getWidth(), 5, 1, 0, null));
			list.handleEvent(new Event(list, 0, Event.MOUSE_UP, name.getWidth(), 5, 1, 0, null));
			assertSame(c, list.getItem(0));
		});
	}

	@Test
	public void oneCheckAtATimeCanBeTakenBackAndGivenAgain() throws Exception {
		now(() -> {
			// Unchecking the only checked item must leave none, and checking b again must restore
			// both its state and index 1, its place among a, b and c.
			check.setChecked(b, true);
			check.setChecked(b, false);
			assertNull(check.getCheckedItem());
			check.setChecked(b, true);
			assertTrue(check.isChecked(b));
			assertEquals(1, check.getCheckedIndex());
		});
	}
}
