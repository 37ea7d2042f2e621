/*
 * Checks that Dice.roll gives that many ones for a one-sided die, an empty list for zero dice, and
 * that 50 no-argument rolls all stay between 1 and 6.
 */
package de.sollanix.code42.game;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DiceTest {

	@Test
	public void rollsStayWithinTheDie() {
		assertEquals(Arrays.asList(1, 1, 1), Dice.roll(3, 1));
		assertEquals(Collections.emptyList(), Dice.roll(0, 6));
		for (int i = 0; i < 50; i++) {
			int roll = Dice.roll();
			assertEquals(true, roll >= 1 && roll <= 6);
		}
	}
}
