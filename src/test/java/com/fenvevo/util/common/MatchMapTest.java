/*
 * MatchMap keeps pairs unique on both sides. A put that would give value 1 a second key throws,
 * and neither "help" nor 2 is entered. A remove naming the key of one pair and the value of
 * another throws, and both pairs stay intact.
 */
package com.fenvevo.util.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The menu bars and tool bars of both programs look their actions up both ways through MatchMap. */
class MatchMapTest {

	@Test
	void looksUpBothWaysAndRefusesARepeatWithoutChangingEither() {
		MatchMap<String, Integer> map = new MatchMap<String, Integer>();
		map.put("exit", 1);
		assertEquals(Integer.valueOf(1), map.getRightKey("exit"));
		assertEquals("exit", map.getLeftKey(1));
		assertThrows(IllegalArgumentException.class, () -> map.put("help", 1));
		assertNull(map.getLeftKey(2));
		assertNull(map.getRightKey("help"));
	}

	@Test
	void refusesToRemoveKeysOfTwoDifferentPairs() {
		MatchMap<String, Integer> map = new MatchMap<String, Integer>();
		map.put("exit", 1);
		map.put("help", 2);
		assertThrows(IllegalArgumentException.class, () -> map.remove("exit", 2));
		assertEquals(Integer.valueOf(1), map.getRightKey("exit"));
		assertEquals("help", map.getLeftKey(2));
	}
}
