/*
 * Request for function 819206 that carries a version string and reads an enable amount from the
 * reply; both getters fall back to a default when the column is absent or empty.
 */
package com.wellebex.armo.sdk.common.busi.service.common.version;

import com.wellebex.armo.sdk.common.busi.info.ServiceRequest;

public class VersionRequest extends ServiceRequest {
	public VersionRequest(byte[] data) {
		super(data);
		// A decoded packet gets its function id forced to 819206 after the superclass has parsed
		// the bytes.
		setFunctionId(819206);
	}

	public VersionRequest() {
		super(819206);
		// On a new request the version column is still unset, so getVersion yields "1.1.0" and
		// that default is written into the row.
		setVersion(getVersion());
	}

	public void setVersion(String version) {
		if (dataset != null) {
			dataset.addColumn("version");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("version", version);
		}
	}

	public String getEnableAmount() {
		if (dataset == null) {
			return "";
		} else {
			String enableAmount = dataset.getString("enable_amount");
			// A null or empty column gives "", so callers never receive null here.
			if (enableAmount != null && enableAmount.length() > 0) {
				return dataset.getString("enable_amount");
			} else {
				return "";
			}
		}
	}

	public String getVersion() {
		if (dataset == null) {
			return "1.1.0";
		} else {
			String string = dataset.getString("version");
			// A missing dataset, a null column and an empty column all give the same "1.1.0"
			// default.
			if (string != null && string.length() > 0) {
				return dataset.getString("version");
			} else {
				return "1.1.0";
			}
		}
	}
}
