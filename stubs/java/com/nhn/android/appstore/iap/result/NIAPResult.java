/*
 * A plain stand-in for the Naver store's in-app purchase SDK: a store's answer to a request.
 */
package com.nhn.android.appstore.iap.result;

public class NIAPResult {

	public enum RequestType {
		PAYMENT("payment");

		private final String desc;

		RequestType(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	private final RequestType requestType;
	private final String result;
	private final String extraValue;

	public NIAPResult(RequestType requestType, String result, String extraValue) {
		this.requestType = requestType;
		this.result = result;
		this.extraValue = extraValue;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	// JSON
	public String getResult() {
		return result;
	}

	// JSON
	public String getExtraValue() {
		return extraValue;
	}
}
