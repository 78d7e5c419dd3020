package br.modelo.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evdenia.components.R;

/**
 * Campo com máscara, por exemplo "##/##/####" ou "(##)#####-####". Cada caractere de
 * representação (por padrão '#') é uma posição para um dígito digitado; os demais caracteres da
 * máscara são fixos. Sem nada digitado o texto mostra os caracteres fixos com espaços no lugar dos
 * dígitos ("  /  /    " para uma data).
 * <p>
 * Os dígitos ficam sempre juntos no início das posições: digitar insere um dígito na posição do
 * cursor e apagar remove o dígito, e os seguintes se deslocam. Dígitos além das posições da máscara
 * são descartados. setText passa pela mesma regra: setText("") mostra a máscara vazia e
 * setText("12/05/2024") ou setText("12052024") mostra "12/05/2024". getText() devolve o texto já
 * formatado.
 */
public class MaskedEditText extends EditText {
	private static final char REPRESENTACAO_PADRAO = '#';

	private String mascara;
	private char representacao = REPRESENTACAO_PADRAO;
	/** Posições da máscara que recebem dígitos, em ordem. */
	private int[] posicoes;

	/** Verdadeiro enquanto o próprio campo reescreve o texto, para não tratar a troca de novo. */
	private boolean atualizando = false;
	private String textoAnterior;
	private int inicioAlteracao;
	private int removidos;
	private String inseridos;

	public MaskedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
		try {
			mascara = a.getString(R.styleable.MaskedEditText_mask);
			String rep = a.getString(R.styleable.MaskedEditText_char_representation);
			if (rep != null && rep.length() > 0)
				representacao = rep.charAt(0);
		} finally {
			a.recycle();
		}

		// Sem máscara o campo se comporta como um EditText comum.
		if (mascara == null || mascara.length() == 0) {
			mascara = null;
			return;
		}

		int total = 0;
		for (int i = 0; i < mascara.length(); i++)
			if (mascara.charAt(i) == representacao)
				total++;
		posicoes = new int[total];
		total = 0;
		for (int i = 0; i < mascara.length(); i++)
			if (mascara.charAt(i) == representacao)
				posicoes[total++] = i;

		setRawInputType(InputType.TYPE_CLASS_NUMBER);
		addTextChangedListener(new Formatador());
		// Aplica a máscara ao texto inicial (o do layout, se houver).
		setText(getText().toString());
	}

	/**
	 * Observa as alterações e reescreve o texto no formato da máscara. A troca feita aqui dispara de
	 * novo os demais TextWatchers, que assim recebem por último o texto formatado.
	 */
	private class Formatador implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (atualizando)
				return;
			textoAnterior = s.toString();
			inicioAlteracao = start;
			removidos = count;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (atualizando)
				return;
			inseridos = s.subSequence(start, start + count).toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (atualizando || textoAnterior == null)
				return;

			StringBuilder digitos = new StringBuilder();
			int cursor;
			int fimRemocao = inicioAlteracao + removidos;

			if (estaFormatado(textoAnterior)) {
				int inicio = inicioAlteracao;
				// Apagar só caracteres fixos (por exemplo a "/" com backspace) apaga o dígito
				// anterior a eles.
				if (inseridos.length() == 0 && removidos > 0 && !temDigito(textoAnterior, inicio, fimRemocao)) {
					int anterior = inicio - 1;
					while (anterior >= 0 && !ehPosicaoDigito(textoAnterior, anterior))
						anterior--;
					if (anterior >= 0)
						inicio = anterior;
				}
				for (int i = 0; i < inicio && i < textoAnterior.length(); i++)
					if (ehPosicaoDigito(textoAnterior, i))
						digitos.append(textoAnterior.charAt(i));
				extrairDigitos(inseridos, digitos);
				cursor = digitos.length();
				for (int i = fimRemocao; i < textoAnterior.length(); i++)
					if (ehPosicaoDigito(textoAnterior, i))
						digitos.append(textoAnterior.charAt(i));
			} else {
				extrairDigitos(s, digitos);
				cursor = digitos.length();
			}
			textoAnterior = null;

			String novo = formatar(digitos);
			int posicaoCursor = cursor < posicoes.length ? posicoes[cursor] : mascara.length();

			atualizando = true;
			try {
				if (!novo.equals(s.toString()))
					s.replace(0, s.length(), novo);
				if (posicaoCursor <= length())
					setSelection(posicaoCursor);
			} finally {
				atualizando = false;
			}
		}
	}

	/** O texto tem o tamanho da máscara, os caracteres fixos nos lugares e só dígitos ou espaços nas posições. */
	private boolean estaFormatado(String texto) {
		if (texto.length() != mascara.length())
			return false;
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (mascara.charAt(i) == representacao) {
				if (c != ' ' && !ehDigito(c))
					return false;
			} else if (c != mascara.charAt(i))
				return false;
		}
		return true;
	}

	private boolean ehPosicaoDigito(String texto, int i) {
		return i < mascara.length() && mascara.charAt(i) == representacao && ehDigito(texto.charAt(i));
	}

	private boolean temDigito(String texto, int inicio, int fim) {
		for (int i = inicio; i < fim && i < texto.length(); i++)
			if (ehPosicaoDigito(texto, i))
				return true;
		return false;
	}

	private static boolean ehDigito(char c) {
		return c >= '0' && c <= '9';
	}

	private static void extrairDigitos(CharSequence texto, StringBuilder destino) {
		for (int i = 0; i < texto.length(); i++)
			if (ehDigito(texto.charAt(i)))
				destino.append(texto.charAt(i));
	}

	/** Distribui os dígitos pelas posições da máscara, em ordem, e completa com espaços. */
	private String formatar(CharSequence digitos) {
		StringBuilder texto = new StringBuilder(mascara);
		for (int i = 0; i < posicoes.length; i++)
			texto.setCharAt(posicoes[i], i < digitos.length() ? digitos.charAt(i) : ' ');
		return texto.toString();
	}
}
