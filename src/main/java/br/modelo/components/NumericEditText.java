package br.modelo.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evdenia.components.R;

/**
 * Campo numérico com até "digitos" casas decimais. O separador decimal do texto é sempre o ponto:
 * uma vírgula digitada ou passada a setText vira ponto, de modo que um texto não vazio do campo
 * sempre pode ser lido com Double.valueOf. Quando "percentual", o texto não passa de 100.
 * <p>
 * A digitação que deixaria o texto inválido é recusada. Um texto inteiro passado a setText é
 * aproveitado: ficam os dígitos e o primeiro separador, e as casas decimais além de "digitos" são
 * cortadas; num percentual, o que passar de 100 é recusado.
 */
public class NumericEditText extends EditText {
	private static final int DIGITOS_PADRAO = 2;

	private int digitos = DIGITOS_PADRAO;
	private boolean percentual = false;

	public NumericEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumericEditText);
		try {
			digitos = Math.max(0, a.getInt(R.styleable.NumericEditText_digitos, DIGITOS_PADRAO));
			percentual = a.getBoolean(R.styleable.NumericEditText_percentual, false);
		} finally {
			a.recycle();
		}

		if (digitos > 0)
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		else
			setInputType(InputType.TYPE_CLASS_NUMBER);

		// Mantém os filtros do layout (por exemplo maxLength) e acrescenta o do número.
		InputFilter[] filtros = getFilters();
		InputFilter[] novos = new InputFilter[filtros.length + 1];
		System.arraycopy(filtros, 0, novos, 0, filtros.length);
		novos[filtros.length] = new FiltroNumerico();
		setFilters(novos);

		// Aplica o filtro ao texto inicial do layout, se houver.
		if (length() > 0)
			setText(getText().toString());
	}

	private class FiltroNumerico implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String trecho = source.subSequence(start, end).toString().replace(',', '.');
			String resultado = dest.subSequence(0, dstart) + trecho + dest.subSequence(dend, dest.length());

			if (valido(resultado) && (!percentual || dentroPercentual(resultado)))
				return trecho.equals(source.subSequence(start, end).toString()) ? null : trecho;

			// Texto inteiro (setText, ou colado sobre tudo): aproveita o que for número, sem passar
			// de 100 num percentual.
			if (dstart == 0 && dend == dest.length()) {
				String limpo = limpar(trecho);
				if (!percentual || dentroPercentual(limpo))
					return limpo;
			}

			// Digitação inválida: mantém o que havia.
			return dest.subSequence(dstart, dend);
		}
	}

	/** Só dígitos, no máximo um ponto seguido de até "digitos" casas, e não apenas o ponto. */
	private boolean valido(String texto) {
		if (texto.equals("."))
			return false;
		int ponto = -1;
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c == '.') {
				if (ponto >= 0 || digitos == 0)
					return false;
				ponto = i;
			} else if (c < '0' || c > '9')
				return false;
		}
		return ponto < 0 || texto.length() - ponto - 1 <= digitos;
	}

	private static boolean dentroPercentual(String texto) {
		return texto.length() == 0 || Double.parseDouble(texto) <= 100;
	}

	/** Fica com os dígitos e o primeiro ponto, cortando as casas decimais além de "digitos". */
	private String limpar(String texto) {
		StringBuilder numero = new StringBuilder();
		int casas = -1;
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c >= '0' && c <= '9') {
				if (casas < 0)
					numero.append(c);
				else if (casas < digitos) {
					numero.append(c);
					casas++;
				}
			} else if (c == '.' && casas < 0) {
				if (digitos > 0)
					numero.append(c);
				casas = 0;
			}
		}
		if (numero.toString().equals("."))
			return "";
		return numero.toString();
	}
}
