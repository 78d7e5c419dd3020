/*
 * Carries one client contact (name, e-mail, phone, department and the NF-e flag) matching the
 * columns named in colunas.
 */
package com.evdenia.model.identidade;

/**
 * One contact of a client. enviarnf marks the contact that receives the NF-e by e-mail.
 */
public class ClienteContato {
	/**
	 * The order of these names differs from the field order below.
	 */
	public static String[] colunas = new String[] { "departamento", "email", "fone", "enviarnf", "contato" };

	private String contato;
	private String email;
	private String fone;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean enviarnf;
	private Departamento departamento;

	public String getContato() {
		return contato;
	}
	public void setContato(String contato) {
		this.contato = contato;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFone() {
		return fone;
	}
	public void setFone(String fone) {
		this.fone = fone;
	}
	public boolean getEnviarnf() {
		return enviarnf;
	}
	public void setEnviarnf(boolean enviarnf) {
		this.enviarnf = enviarnf;
	}
	public Departamento getDepartamento() {
		return departamento;
	}
	public void setDepartamento(Departamento departamento) {
		this.departamento = departamento;
	}
}
