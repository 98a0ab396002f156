package org.Garnero.util;

/**
 * One fin_type row; type_ico holds the fin_type table's type_ico column, read back as an int.
 */
public class FinTypeBean {
	
	private int type_id;
	private String type_name;
	private int type_ico;
	
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getType_ico() {
		return type_ico;
	}

	public void setType_ico(int type_ico) {
		this.type_ico = type_ico;
	}

}
