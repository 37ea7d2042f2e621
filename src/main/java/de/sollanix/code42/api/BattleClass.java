/*
 * Fight contract: initFight sets up two fighters, then each executeRound call returns that round's
 * Battle.Result.
 */
package de.sollanix.code42.api;

import de.sollanix.code42.exceptions.JallavelGameException;
import de.sollanix.code42.model.Battle;
import de.sollanix.code42.model.Fighter;

public interface BattleClass {
    void initFight(Fighter player, Fighter foe) throws JallavelGameException;
    Battle.Result executeRound();
}
