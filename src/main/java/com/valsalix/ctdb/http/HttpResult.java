/*
 * Carries one API call's outcome: an int status, an error message, up to four untyped result
 * objects and a few numeric and text extras. Every member is a plain getter or setter with no
 * validation, and the class is Serializable.
 */
package com.valsalix.ctdb.http;

import java.io.Serializable;

/**
 * 接口返回结果的业务处理对象
 */
public class HttpResult implements Serializable{

	/**
	 * 请求状态
	 */
	private int status;
	/**
	 * 请求返回的数据
	 */
	private Object resultObject = null;
	/**
	 * The extra slots are Object, so readers must know the type the setter stored and cast to it.
	 */
	private Object resultObject2 = null;
	private Object resultObject3 = null;
	private Object resultObject4 = null;
	/**
	 * 请求返回的错误信息
	 */
	private String errorMsg;
	// 总金额
	private  int intDate;
	// 金额月份
	private  String mMonthly;
	// 列表的个数（总共）条目。
	private  int TotalNum=0;

	public Object getResultObject2() {
		return resultObject2;
	}

	public Object getResultObject3() {
		return resultObject3;
	}

	public Object getResultObject4() {
		return resultObject4;
	}

	public void setResultObject3(Object resultObject3) {
		this.resultObject3 = resultObject3;

	}

	public void setResultObject2(Object resultObject2) {
		this.resultObject2 = resultObject2;
	}
	public void setResultObject4(Object resultObject4) {
		this.resultObject4 = resultObject4;
	}


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;

	}

	public int getIntDate() {
		return intDate;
	}

	public void setIntDate(int intDate) {
		this.intDate = intDate;
	}

	public int getTotalNum() {
		return TotalNum;
	}

	/**
	 * The field is capitalised TotalNum, so the parameter totalNum does not shadow it and no this
	 * is needed. The field is 0 if never set.
	 */
	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}
	public String getMonthly() {
		return mMonthly;
	}

	public void setMonthly(String monthly) {
		mMonthly = monthly;
	}
}
