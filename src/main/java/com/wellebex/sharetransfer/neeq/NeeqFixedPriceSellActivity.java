/*
 * Configures a sell screen of NeeqBaseSellActivity with entrustProp "b" and the radio row visible.
 * It hides the counterparty seat, account and agreement rows.
 */
package com.wellebex.sharetransfer.neeq;

import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.hs_sharetransfer.R;

public class NeeqFixedPriceSellActivity extends NeeqBaseSellActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		this.entrustProp = "b";
		this.radio_ll.setVisibility(View.VISIBLE);
		LinearLayout xiwei_ll = (LinearLayout) this.findViewById(R.id.xiwei_ll);
		LinearLayout account_ll = (LinearLayout) this
				.findViewById(R.id.account_ll);
		LinearLayout agreement_ll = (LinearLayout) this
				.findViewById(R.id.agreement_ll);
		// These lookups need all three ids in the inflated layout, because findViewById yields
		// null for an absent id.
		xiwei_ll.setVisibility(View.GONE);
		account_ll.setVisibility(View.GONE);
		agreement_ll.setVisibility(View.GONE);
	}

}
