/*
 * Builds the registration request for function 731002 under the push subsystem. Each setter adds
 * its string column to one shared dataset row, so the setters can run in any order. When there is
 * no dataset, the setters do nothing.
 */
package com.wellebex.armo.sdk.common.busi.push;

public class PushRegisterRequest extends PushBaseRequest {
	public PushRegisterRequest() {
		super(731002);
	}

	public void setDeviceToken(String value) {
		if (dataset != null) {
			dataset.addColumn("device_token");
			// Only an empty dataset gets a new row, so calling the setters again never adds rows;
			// the first setter call creates the row that later calls update.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("device_token", value);
		}
	}

	public void setPushCtype(String value) {
		if (dataset != null) {
			dataset.addColumn("push_ctype");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("push_ctype", value);
		}
	}

	public void setPushUserId(String value) {
		if (dataset != null) {
			dataset.addColumn("push_user_id");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("push_user_id", value);
		}
	}

	public void setTerminalId(String value) {
		if (dataset != null) {
			dataset.addColumn("terminal_id");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("terminal_id", value);
		}
	}

	@Override
	public String getErrorInfo() {
		// Without a dataset this returns an empty string, not null.
		if (dataset != null)
			return dataset.getString("error_info");
		else
			return "";
	}
}
