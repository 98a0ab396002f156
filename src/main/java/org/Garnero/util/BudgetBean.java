/*
 * Carries one monthly budget row for the history list, filled by
 * FinancingDatabaseAdapter.getBudgetHistory.
 */
package org.Garnero.util;

public class BudgetBean {
	
	private int budget_id;
	private float budget_sum;
	/**
	 * Read from the budget_expend column: the amount spent against this budget.
	 */
	private float budget_pay;
	/**
	 * Year and unpadded month joined by '-', as updateBudget writes it.
	 */
	private String date; 
	
	public int getBudget_id() {
		return budget_id;
	}
	
	public void setBudget_id(int budget_id) {
		this.budget_id = budget_id;
	}
	
	public float getBudget_sum() {
		return budget_sum;
	}
	
	public void setBudget_sum(float budget_sum) {
		this.budget_sum = budget_sum;
	}
	
	public float getBudget_pay() {
		return budget_pay;
	}
	
	public void setBudget_pay(float budget_pay) {
		this.budget_pay = budget_pay;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	
}
