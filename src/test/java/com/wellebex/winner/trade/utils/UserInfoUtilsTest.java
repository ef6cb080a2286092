/*
 * Builds client-info replies from four keyed fields and checks what fillUserInfo writes into a
 * fresh UserInfoData: whether the client is an institution, the check flag, the prompt type and
 * the list of missing items.
 */
package com.wellebex.winner.trade.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.winner.trade.model.UserInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The client-info check run before a fund or OTC order: who the customer is, what is missing. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoUtilsTest {

    /**
     * Only these four keys are set on the reply, so any other field fillUserInfo reads stays
     * unset.
     */
    private static ClientInfoRequest reply(String organProp, String idNo, String address, String mobile) {
        ClientInfoRequest r = new ClientInfoRequest();
        r.setStringValue("organ_prop", organProp);
        r.setStringValue("id_no", idNo);
        r.setStringValue("address", address);
        r.setStringValue("mobiletelephone", mobile);
        return r;
    }

    @Test
    public void personWithMissingItemsIsPromptedToCompleteThem() {
        UserInfoData data = new UserInfoData();
        // Here organ_prop "0" marks a person, and the address and the last argument are empty.
        UserInfoUtils.fillUserInfo(reply("0", "110101199001011234", "", "13800000000"), data, "");
        assertFalse(data.isInstitution());
        assertEquals("0", data.getCheckFlag());
        assertEquals("5", data.getPromptType());
        // Both missing items must appear in this order, joined by a newline and a tab, and nothing
        // follows the last one.
        assertEquals("联系地址\n\t受益人", data.getIncompleteInfo());
    }

    @Test
    public void completeInstitutionStillGetsTheBranchPrompt() {
        UserInfoData data = new UserInfoData();
        // Here organ_prop "1" marks an institution, every field is filled and the last argument is
        // null rather than empty.
        UserInfoUtils.fillUserInfo(reply("1", "91310000X", "上海", "13800000000"), data, null);
        assertTrue(data.isInstitution());
        // Flag "1" with an empty prompt type means the check passed.
        assertEquals("1", data.getCheckFlag());
        assertEquals("", data.getPromptType());
        // The passed check does not clear this flag, so the institution still gets the extra
        // prompt.
        assertTrue(data.needsExtraPrompt());
    }
}
