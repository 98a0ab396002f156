/*
 * Carries one bill row to the screens: its id, its type's icon id, the type text and the amount,
 * as filled by FinancingDatabaseAdapter's bill queries.
 */
package org.Garnero.util;

public class BillBean {
	
	private int bill_id;
	private int type_ico;
    /**
     * Holds the bill's type_id column, which stores the type name.
     */
    private String type_name ;
    private float consum;
	public int getBill_id() {
		return bill_id;
	}
	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}
	public int getType_ico() {
		return type_ico;
	}
	
	public void setType_ico(int type_ico) {
		this.type_ico = type_ico;
	}
	
	public String getType_name() {
		return type_name;
	}
	
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
	public float getConsum() {
		return consum;
	}
	
    public void setConsum(float consum) {
		this.consum = consum;
	}
	
}
