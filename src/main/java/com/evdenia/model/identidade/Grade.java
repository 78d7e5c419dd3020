/*
 * Keeps an ordered list of Numero entries, each a size label with a quantity. Entries can be added
 * one by one, found by label, deep-copied, or parsed from two space-separated strings.
 */
package com.evdenia.model.identidade;

import java.util.ArrayList;

public class Grade {
	private ArrayList<Numero> numeracao = new ArrayList<Numero>();

	public void setNumeracao(ArrayList<Numero> numeracao) {
		this.numeracao = numeracao;
	}

	public ArrayList<Numero> getNumeracao() {
		return numeracao;
	}

	public void add(String descr, int quant){
		Numero num = new Numero();
		num.setDescricao(descr);
		num.setQuantidade(quant);
		this.numeracao.add(num);
	}

	// localiza o numero pela descricao
	public int indexOf(String numero){
		int index = -1;
		for(int i = 0; i < numeracao.size(); i++){
			if(numeracao.get(i).getDescricao().equals(numero)){
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public Grade clone(){
		Grade grade = new Grade();
		for(int i = 0; i < this.numeracao.size(); i++){
			grade.numeracao.add(this.numeracao.get(i).clone());
		}
		return grade;
	}
	
	/**
	 * Pairs the size and quantity tokens by position. For example, "34 35 36" with "2 4" adds
	 * (34,2), (35,4) and (36,0), because missing quantities become 0. A double space in tamanhos
	 * produces an empty label. That label is skipped but still uses up a quantity. A double space
	 * in qtde, or a non-numeric token, makes parseInt throw NumberFormatException.
	 */
	public void importaGrade(String tamanhos, String qtde){
		int qtd;
		String tam;
		while (tamanhos.length() > 0){
			tam = "";
			// le o tamanho
			if(tamanhos.indexOf(" ") > -1){
				tam = tamanhos.substring(0, tamanhos.indexOf(" ") + 1).trim();
				tamanhos = tamanhos.substring(tamanhos.indexOf(" ") + 1);
			}else{
				tam = tamanhos.substring(0, tamanhos.length()).trim();
				tamanhos = "";
			}
			// le a quantidade
			qtd = 0;
			if(qtde.indexOf(" ") > -1){
				qtd = Integer.parseInt(qtde.substring(0, qtde.indexOf(" ") + 1).trim());
				qtde = qtde.substring(qtde.indexOf(" ") + 1);
			} else if(qtde.length() > 0){
				qtd = Integer.parseInt(qtde.substring(0, qtde.length()).trim());
				qtde = "";
			}
			if(!tam.isEmpty()) this.add(tam, qtd);
		}
	}
}
