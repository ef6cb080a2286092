/*
 * Builds a sort request over a code-list block and reads the AhSortDataset reply back row by row.
 * The no-arg constructor creates a CodeListBlockRequest and registers it with setRequest, and
 * every setter writes one field of that same object. The byte[] constructor never creates a
 * request, so on such an instance the setters do nothing. unpack replaces both the inherited
 * quoteData and the typed dataset, and setIndex and getRow then read rows from that dataset.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.AhSortDataset;
import com.wellebex.armo.sdk.common.busi.quote.fields.AhSortItem;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListBlockRequest;

public class AhSortPacket extends BaseQuote 
{
	private AhSortDataset dataset;
	private AhSortItem currentRow;
	private CodeListBlockRequest request;
	
	public AhSortPacket()
	{
		super(109, 5020, 5020);
		
		request = new CodeListBlockRequest();
		setRequest(request);
	}
	
	public AhSortPacket(byte[] src) {
		super(src);
		setFunctionId(5020);
		unpack(src);
	}

	/**
	 * 设置请求起始位置
	 * 
	 * @param i
	 *          int 请求的起始位置
	 */
	public void setStart( int i )
	{
		// The null check matters because instances built from bytes have no request object.
		if( request != null )
		{
			request.setSequenceNo( i );
		}
	}
	/**
	 * 设置请求大小
	 * 
	 * @param i
	 *          short
	 */
	public void setSize( short i )
	{
		if( request != null )
		{
			// The requested size is stored in the request's type-code field.
			request.setTypeCode( i );
		}
	}

	/**
	 * 设置限制字段
	 * 
	 * @param index
	 *          short
	 */
	public void setLimit(short index) 
	{
		if (request != null) 
		{
			request.setReserved(index);
		}
	}
	

	public void setFlag( byte b ) 
	{
		if (request != null) 
		{
			request.setFlagA(b);
		}
	}
	
	/**
	 * 设置请求数量
	 * 
	 *@param i
	 *          int 请求数量
	 */
	public void setCount( int i ) {
		if( request != null )
		{
			// The count is carried in the request's timestamp field.
			request.setTimestamp( i );
		}
	}

	/**
	 * 获取数据项个数
	 * 
	 * @return int 数据项个数
	 */
	@Override
	public int getDataSize() 
	{
		// Returns 0 until an unpack has succeeded.
		return ( dataset == null ) ? 0 : dataset.getCount();
	}

	/**
	 * 设置当前数据项索引
	 * 
	 * @param i
	 *          int 当前数据项索引
	 */
	@Override
	public void setIndex( int i ) 
	{
		// An out-of-range index leaves currentRow on its previous row rather than clearing it.
		if( dataset != null && i >=0 && i < dataset.getCount() )
		{
			currentRow = dataset.getItem(i);
		}
	}

	/**
	 * 解包
	 * 
	 * @param src
	 *          byte[] 源数据
	 * @return boolean 是否成功
	 */
	@Override
	public boolean unpack( byte[] src ) 
	{
		if( src == null )
		{
			return false;
		}
		
		try
		{
			// If the dataset constructor throws, quoteData and dataset both keep their earlier
			// values.
			quoteData = new AhSortDataset( src );
			dataset = (AhSortDataset)quoteData;
		} 
		catch( Exception e ) 
		{
			setErrorInfo("AH sort error");
			return false;
		}
		
		return true;
	}
	
	public AhSortItem getRow( int row )
	{
		return dataset.getItem(row);
	}

	/**
	 * 设置请求代码码的类型
	 * 
	 * @param ci
	 *          CodeInfo 代码对象
	 */
	public void setCode( CodeInfo ci )
	{
		if( request != null && ci != null )
		{
			// The code is added to the request body and also recorded through setRequestCode.
			request.addCode( ci );
			setRequestCode(ci);
		}
	}
	
	
	
}
