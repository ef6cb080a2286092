/*
 * Queries client information under the 103/415 pair and exposes each returned field as a string,
 * read by column name from the inherited dataset. The fields cover contact details, address parts,
 * identity document, client type, status, name, open date and remark. Unlike most request classes
 * beside it, every getter here returns null rather than an empty string when no dataset exists, so
 * callers must check for null. The class defines no setters of its own and is marked deprecated.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 客户信息查询 (103 / 415)
 */
@Deprecated
public class ClientInfoQuery extends EntrustRequest{
	
	public ClientInfoQuery(){
		super(103, 415);
	}
	
	/**
	 * Parses raw bytes through the superclass, then sets function id 415 to match the no-argument
	 * constructor.
	 */
	public ClientInfoQuery(byte[] data){
		super(data);
		setFunctionId(415);
	}
	
	/**
	 * 获取邮政编码
	 */
	public String getZipcode(){
		if(dataset != null){
			return dataset.getString("zipcode");
		}
		// A null return means there is no dataset, not that the field came back empty.
		return null;
	}
	
	/**
	 * 获取电话号码
	 */
	public String getPhonecode(){
		if(dataset != null){
			return dataset.getString("phonecode");
		}
		return null;
	}
	
	/**
	 * 获取手机号码
	 */
	public String getMobiletelephone(){
		if(dataset != null){
			return dataset.getString("mobiletelephone");
		}
		return null;
	}
	
	/**
	 * 获取Email地址
	 */
	public String getEmail(){
		if(dataset != null){
			// The address is read from column e_mail, which is spelled with an underscore.
			return dataset.getString("e_mail");
		}
		return null;
	}
	
	/**
	 * 获取通讯地址
	 */
	public String getAddress(){
		if(dataset != null){
			return dataset.getString("address");
		}
		return null;
	}
	/**
	 * 国籍代码
	 */
	public String getNationality(){
		if(dataset != null){
			return dataset.getString("nationality");
		}
		return null;
	}
	
	/**
	 * 省
	 */
	public String getProvince(){
		if(dataset != null){
			return dataset.getString("province");
		}
		return null;
	}
	
	/**
	 * 市
	 */
	public String getCity(){
		if(dataset != null){
			return dataset.getString("city");
		}
		return null;
	}
	
	/**
	 * 区/县
	 */
	public String getSection(){
		if(dataset != null){
			return dataset.getString("section");
		}
		return null;
	}
	
	/**
	 * 证件类别
	 */
	public String getIdKind(){
		if(dataset != null){
			return dataset.getString("id_kind");
		}
		return null;
	}
	
	/**
	 * 获取id号码
	 */
	public String getIdNo(){
		if(dataset != null){
			return dataset.getString("id_no");
		}
		return null;
	}
	
	/**
	 * 客户类别
	 */
	public String getClientType(){
		if(dataset != null){
			return dataset.getString("client_type");
		}
		return null;
	}
	
	
	/**
	 * 获取客户状态
	 */
	public String getClientStatus(){
		if(dataset != null){
			return dataset.getString("client_status");
		}
		return null;
		
	}
	
	/**
	 * 客户名称
	 */
	public String getClientName(){
		if(dataset != null){
			return dataset.getString("client_name");
		}
		return null;
		
	}
	
	/**
	 * 开户日期
	 */
	public String getOpenDate(){
		if(dataset != null){
			return dataset.getString("open_date");
		}
		return null;
		
	}
	
	/**
	 * 备注
	 */
	public String getRemark(){
		if(dataset != null){
			return dataset.getString("remark");
		}
		return null;
		
	}
}
