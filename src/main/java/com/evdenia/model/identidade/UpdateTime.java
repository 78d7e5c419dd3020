/*
 * Holds a date paired with a table name, plus a validity flag that starts false and changes only
 * through setValid.
 */
package com.evdenia.model.identidade;

import java.util.Date;

public class UpdateTime {
	private Date data;
	private String tabela;
	private boolean valid = false;

	public void setData(Date data){
		this.data = data;
	}
	
	public Date getData(){
		return this.data;
	}
	
	public void setTabela(String tabela){
		this.tabela = tabela;
	}
	
	public String getTabela(){
		return this.tabela;
	}
	
	public void setValid(boolean valid){
		this.valid = valid;
	}
	
	public boolean isValid(){
		return this.valid;
	}
}
