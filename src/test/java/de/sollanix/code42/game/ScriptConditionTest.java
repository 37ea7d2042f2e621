/*
 * Checks that ScriptCondition.eval wraps a script failure in a JallavelConditionException whose
 * cause is a JallavelScriptException. The game is registered with Jallavel and given a Player
 * first, so the scripts run with a player in scope.
 */
package de.sollanix.code42.game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.exceptions.JallavelScriptException;
import de.sollanix.code42.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScriptConditionTest {

	@Test
	public void aFailingOrNonBooleanScriptThrowsJallavelConditionException() {
		Game game = new Game(RuntimeEnvironment.getApplication());
		Jallavel.setCurrentGame(game);
		game.setPlayer(new Player());
		// The first script names something undefined; the second runs but yields a String rather
		// than a boolean.
		for (String code : new String[] { "noSuchThing.run()", "player.getName()" }) {
			try {
				new ScriptCondition(code).eval();
				fail(code);
			} catch (JallavelConditionException e) {
				assertTrue(e.getCause() instanceof JallavelScriptException);
			}
		}
	}
}
