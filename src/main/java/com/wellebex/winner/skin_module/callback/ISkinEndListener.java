package com.wellebex.winner.skin_module.callback;

/**
 * Told when a skin change has been applied to every registered activity.
 */
public interface ISkinEndListener {
    void end();
}
