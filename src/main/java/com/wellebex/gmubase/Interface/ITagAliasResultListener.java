package com.wellebex.gmubase.Interface;

/**
 * The result of a push tag or alias change.
 */
public interface ITagAliasResultListener {
}
