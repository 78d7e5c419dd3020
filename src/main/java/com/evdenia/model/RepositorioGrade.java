/*
 * Builds size grids (Grade) from stored size numbers, leaving the row reading to
 * RepositorioNumero. listarGradeReferencia wraps all numbers of one reference in a single Grade.
 * listarGradeCaixa first finds the distinct groups of a box and then runs one more query per
 * group, giving one Grade per group. salvar replaces the numbers of a reference.
 */
package com.evdenia.model;

import android.database.Cursor;

import com.evdenia.model.identidade.Grade;

import java.util.ArrayList;

public class RepositorioGrade extends Repositorio {

	public Grade listarGradeReferencia(String referencia) {
		
		Grade grade = new Grade();
		
		RepositorioNumero numAux = new RepositorioNumero();
		grade.setNumeracao(numAux.listarNumeroReferenciaGrade(referencia)); 
		
		return grade;
	}
 
	public void salvar(Grade grade, String referencia) {
		
		// Old rows are deleted before inserting, so saving the same reference twice does not
		// duplicate numbers; an empty numeracao leaves the reference with no rows.
		db.delete("referenciagrade", "referencia=?", new String[] { referencia });
		
		RepositorioNumero repNumero = new RepositorioNumero();
			    	
	    for (int i = 0; i < grade.getNumeracao().size(); i++) {
	    	repNumero.salvar(grade.getNumeracao().get(i), referencia);
	    }
	}
  
  
	public void salvarCaixa() {
	}

	
	public ArrayList<Grade> listarGradeCaixa(long caixa) {
		String SQL;
		Cursor c;
		ArrayList<Grade> grades;
		RepositorioNumero numAux;
		
		SQL = "select referenciacaixagrade.grupo";
		SQL += " from referenciacaixagrade";
		SQL += " where referenciacaixagrade.referenciacaixa =?";		
		// Grouping yields one row per distinct grupo, so rows with groups 1, 1 and 2 give two
		// Grade objects.
		SQL += " group by referenciacaixagrade.grupo";
		
		c = db.rawQuery(SQL, new String[] { String.valueOf(caixa) }); 		

		grades = new ArrayList<Grade>();
	
		if (c.moveToFirst()) {
			do {
				Grade grade = new Grade();
				// The grade is added before its numbers are set; the list holds the same object,
				// so it is complete once the next line runs.
				grades.add(grade);
				
				numAux = new RepositorioNumero();
				grade.setNumeracao(numAux.listarGradeCaixa(caixa, c.getInt(c.getColumnIndex("grupo"))));
			} while (c.moveToNext());
		}
		
		c.close();
		return grades;
	}
	
}
