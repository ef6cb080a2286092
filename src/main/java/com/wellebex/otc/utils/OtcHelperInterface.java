package com.wellebex.otc.utils;

import java.util.Map;

/**
 * An OTC entrust business that hands its current product's fields (prodCode, prodName, ...) to the
 * pre-order checks of its host page.
 */
public interface OtcHelperInterface {
    Map<String, String> parameter();
}
