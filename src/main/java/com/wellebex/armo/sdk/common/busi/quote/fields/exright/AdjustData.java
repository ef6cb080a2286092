package com.wellebex.armo.sdk.common.busi.quote.fields.exright;

import com.wellebex.armo.quote.CodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ex-rights events of one security, oldest first.
 */
public class AdjustData {
    public CodeInfo codeInfo;
    public List<AdjustFactor> factors = new ArrayList<AdjustFactor>();
}
