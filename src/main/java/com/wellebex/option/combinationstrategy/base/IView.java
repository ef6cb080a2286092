package com.wellebex.option.combinationstrategy.base;

/**
 * A page that a combination presenter is attached to (BaseMVPFragment and its pages).
 */
public interface IView {
}
