package com.oblanex.DM;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WidgetTest {

	/** A child's ID above the short range is kept whole, so findChild finds it by that ID. */
	@Test
	public void findChildFindsAnIdAbove32767() {
		Widget root = new Widget(null, -1);
		// 40000 is above Short.MAX_VALUE. Stored as a short it would become 40000 - 65536 = -25536
		// and not match.
		root.initChildren(new int[] { 10, 40000 });
		assertSame(root.getChild(1), root.findChild(40000));
	}
}
