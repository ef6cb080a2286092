package com.wellebex.gmubase.badge;

public interface HsBadgeViewProtocol {
}
