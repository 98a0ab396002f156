/*
 * Carries one payment-method row (its id, name and icon id), as filled by
 * FinancingDatabaseAdapter.getPayment.
 */
package org.Garnero.util;

public class PaymentBean {
	
	private int payment_id;
	private String payment_name;
	/**
	 * Holds the ico_name column, the icon resource id given to updatePaymentdata.
	 */
	private int payment_ioc;
	
	
	public int getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public int getPayment_ioc() {
		return payment_ioc;
	}

	public void setPayment_ioc(int payment_ioc) {
		this.payment_ioc = payment_ioc;
	}
	
	

}
