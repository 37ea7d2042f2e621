/*
 * Rule set: makes players and foes from quest templates, and creates battles.
 */
package de.sollanix.code42.api;

import de.sollanix.code42.model.Foe;
import de.sollanix.code42.model.Player;

public interface Rules {
    Player createPlayer(Player playerTemplate);

    Foe createFoe(Foe foeTemplate);

    BattleClass createBattle();
}
