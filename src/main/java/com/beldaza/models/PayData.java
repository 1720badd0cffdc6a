/*
 * Payment order bean passed to SdkBase.pay; MainApplication checks the ex map for a pWay key to
 * pick the payment route. toJSON writes every field under capitalised keys, with ex as the nested
 * Ext object.
 */
package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PayData {
	private String myOrderId;
	private String productId;
	private String productName;
	/**
	 * description, submitTime and productIdealPrice have setters only and are read solely by
	 * toJSON.
	 */
	private String description;
	private String submitTime;
	/**
	 * The int fields default to 0 and, unlike null strings, always appear in the toJSON output.
	 */
	private int productCount;
	private int productIdealPrice;
	private int productRealPrice;
	private Map<String, String> ex;

	public String getMyOrderId() {
		return myOrderId;
	}

	public void setMyOrderId(String myOrderId) {
		this.myOrderId = myOrderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setProductIdealPrice(int productIdealPrice) {
		this.productIdealPrice = productIdealPrice;
	}

	public int getProductRealPrice() {
		return productRealPrice;
	}

	public void setProductRealPrice(int productRealPrice) {
		this.productRealPrice = productRealPrice;
	}

	public Map<String, String> getEx() {
		return ex;
	}

	public void setEx(Map<String, String> ex) {
		this.ex = ex;
	}

	/**
	 * Null string fields are dropped by JSONObject.put, and a null ex becomes an empty object. For
	 * example, with only myOrderId "A1" and count 1 set, the result holds MyOrderId, ProductCount
	 * 1, both prices as 0 and "Ext":{}.
	 */
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("MyOrderId", myOrderId);
			json.put("ProductId", productId);
			json.put("ProductName", productName);
			json.put("Description", description);
			json.put("SubmitTime", submitTime);
			json.put("ProductCount", productCount);
			json.put("ProductIdealPrice", productIdealPrice);
			json.put("ProductRealPrice", productRealPrice);
			json.put("Ext", ex == null ? new JSONObject() : new JSONObject(ex));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
