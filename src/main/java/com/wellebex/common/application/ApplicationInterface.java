package com.wellebex.common.application;

/**
 * Marks a module's initialiser: a class with a static init(Application) the app calls at start.
 */
public interface ApplicationInterface {
}
