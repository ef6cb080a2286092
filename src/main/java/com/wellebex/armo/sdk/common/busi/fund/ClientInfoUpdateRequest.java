/*
 * Collects the fields for updating a client's account details into one dataset row under a fixed
 * function id, using EntrustRequest's dataset field. Every setter adds its column, appends a row
 * only if the dataset is empty, and then writes the string. Calls can therefore come in any order
 * and all land in the same row. Values are stored as given, with no format or range check, and a
 * null dataset turns each setter into a no-op. getErrorInfo is the only reader and returns an
 * empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 维护客户帐户信息
 */
public class ClientInfoUpdateRequest extends EntrustRequest {

	/**
	 * Lets the superclass handle the buffer first, then applies this class's fixed function id.
	 */
	public ClientInfoUpdateRequest(byte[] buf) {
		super(buf);
		setFunctionId(0x1cfd);
	}

	/**
	 * Uses the same function id as the buffer constructor; if one changes, the other must change
	 * too.
	 */
	public ClientInfoUpdateRequest() {
		super(0x1cfd);
	}

	/**
	 * 动作标志
	 * 
	 */
	public void setActionIn(String actionIn) {
		// The flag is stored verbatim; this method checks no set of allowed action codes.
		if (dataset != null) {
			dataset.addColumn("action_in");
			// On a new request, setActionIn sees 0 rows and appends the row, and a later
			// setAddress sees 1 row and writes into it. These setters append only when the count
			// is 0.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("action_in", actionIn);
		}
	}

	/**
	 * 地址
	 * 
	 */
	public void setAddress(String address) {
		if (dataset != null) {
			dataset.addColumn("address");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("address", address);
		}
	}

	/**
	 * 分支公司代码
	 * 
	 */
	@Override
	public void setBranchNo(String branchNo) {
		if (dataset != null) {
			dataset.addColumn("branch_no");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("branch_no", branchNo);
		}
	}

	/**
	 * 客户代码
	 * 
	 */
	@Override
	public void setClientId(String clientId) {
		// Overrides the inherited setter so the value goes into this class's client_id column,
		// using the same add, append-if-empty, write steps.
		if (dataset != null) {
			dataset.addColumn("client_id");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("client_id", clientId);
		}
	}

	/**
	 * 客户名称
	 * 
	 */
	public void setClientName(String clientName) {
		if (dataset != null) {
			dataset.addColumn("client_name");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("client_name", clientName);
		}
	}

	/**
	 * 客户类型
	 * 
	 */
	public void setClientType(String clientType) {
		if (dataset != null) {
			dataset.addColumn("client_type");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("client_type", clientType);
		}
	}

	/**
	 * 联系人
	 * 
	 */
	public void setContact(String contact) {
		if (dataset != null) {
			dataset.addColumn("contact");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("contact", contact);
		}
	}

	/**
	 * 联系人电话
	 * 
	 */
	public void setContactMobile(String contactMobile) {
		if (dataset != null) {
			dataset.addColumn("contact_mobile");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("contact_mobile", contactMobile);
		}
	}

	/**
	 * 联系证件号码
	 * 
	 */
	public void setContidno(String Contidno) {
		// The parameter name begins with a capital letter, but the stored key is the lower-case
		// "contidno"; only the key reaches the dataset.
		if (dataset != null) {
			dataset.addColumn("contidno");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("contidno", Contidno);
		}
	}

	/**
	 * 联系证件类型
	 * 
	 */
	public void setContidtype(String Contidtype) {
		// Same as setContidno: the key "contidtype" is lower case, whatever the parameter is
		// called.
		if (dataset != null) {
			dataset.addColumn("contidtype");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("contidtype", Contidtype);
		}
	}

	/**
	 * 电子邮箱
	 * 
	 */
	public void setEmail(String email) {
		if (dataset != null) {
			// The key is "e_mail" with an underscore, unlike the method name; any code reading the
			// column back must use this spelling.
			dataset.addColumn("e_mail");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("e_mail", email);
		}
	}

	/**
	 * 基金账户
	 * 
	 */
	@Override
	public void setFundAccount(String fundAccount) {
		if (dataset != null) {
			dataset.addColumn("fund_account");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_account", fundAccount);
		}
	}

	/**
	 * 基金公司
	 * 
	 */
	public void setFundCompany(String fundCompany) {
		if (dataset != null) {
			dataset.addColumn("fund_company");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_company", fundCompany);
		}
	}

	/**
	 * 证件类别
	 * 
	 */
	public void setIdKind(String idKind) {
		if (dataset != null) {
			dataset.addColumn("id_kind");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("id_kind", idKind);
		}
	}

	/**
	 * 证件号码
	 * 
	 */
	public void setIdNo(String idNo) {
		if (dataset != null) {
			dataset.addColumn("id_no");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("id_no", idNo);
		}
	}

	/**
	 * 手机号码
	 * 
	 */
	public void setMobileTelephone(String mobileTelephone) {
		if (dataset != null) {
			// The key "mobiletelephone" has no underscore, unlike most keys in this class, and
			// must be matched exactly.
			dataset.addColumn("mobiletelephone");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("mobiletelephone", mobileTelephone);
		}
	}

	/**
	 * 操作方式
	 * 
	 */
	@Override
	public void setOpEntrustWay(String opEntrustWay) {
		if (dataset != null) {
			dataset.addColumn("op_entrust_way");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("op_entrust_way", opEntrustWay);
		}
	}

	/**
	 * 站点地址
	 * 
	 */
	@Override
	public void setOpStation(String opStation) {
		if (dataset != null) {
			dataset.addColumn("op_station");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("op_station", opStation);
		}
	}

	/**
	 * 客户密码
	 * 
	 */
	@Override
	public void setPassword(String password) {
		if (dataset != null) {
			dataset.addColumn("password");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("password", password);
		}
	}

	/**
	 * 电话号码
	 * 
	 */
	public void setPhonecode(String phonecode) {
		if (dataset != null) {
			dataset.addColumn("phonecode");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("phonecode", phonecode);
		}
	}

	/**
	 * 沪市股东代码
	 * 
	 */
	public void setShstockAccount(String shstockAccount) {
		// Writes the "shstock_account" column; no other method in this class reads it back.
		if (dataset != null) {
			dataset.addColumn("shstock_account");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("shstock_account", shstockAccount);
		}
	}

	/**
	 * 邮政编码
	 * 
	 */
	public void setZipcode(String zipcode) {
		if (dataset != null) {
			dataset.addColumn("zipcode");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("zipcode", zipcode);
		}
	}

	/**
	 * 错误信息
	 * 
	 */
	@Override
	public String getErrorInfo() {
		// Returns "" only when there is no dataset; otherwise it returns getString's result for
		// error_info.
		return dataset != null ? dataset.getString("error_info") : "";
	}
}
