package br.modelo.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdenia.components.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Masked date field (dd/MM/yyyy) with a button that opens a calendar dialog.
 */
public class DateEdit extends LinearLayout {
	private LinearLayout owner;
	/**
	 * One shared format per field. It is lenient until validaData first runs, so an earlier
	 * getData would read 31/02 as a date in March.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	
	public DateEdit(Context context) {
		this(context, null);
	}
	//Construtor principal ...
	public DateEdit(Context context, AttributeSet attrs) {
		super(context, attrs);

		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout)inflater.inflate(R.layout.dateedit, null);
		// Acessar o componente MaskedEditText aqui ...
		final MaskedEditText edtData = (MaskedEditText)owner.findViewById(R.id.edtData);
		ImageButton btnCalendario = (ImageButton)owner.findViewById(R.id.btCalendario);
		btnCalendario.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Só abre o calendário se a data digitada for válida ...
				if (validaData()) {
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtData.getWindowToken(), 0);
					//Acessar o Layout do calendário aqui ...
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final LinearLayout calOwner = (LinearLayout)inflater.inflate(R.layout.calendario, null);
					
					//Abrir um Dialog personalizado, passando como layout o item Calendário aqui ...
					AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
					builder.setTitle("Selecione uma data");
					builder.setView(calOwner);

					final ImageButton btNext = (ImageButton)calOwner.findViewById(R.id.btNext);
					final ImageButton btPrior = (ImageButton)calOwner.findViewById(R.id.btPrior);
					Date data = getData();
					//Acessar o componente de CalendarView aqui ...
					final CalendarView calendario = (CalendarView)calOwner.findViewById(R.id.calview);
					//Definir data como data atual caso a data esteja vazia
					if (data.getTime() >0){
						calendario.setDate(data.getTime());//Definir o calendário para a data (data).
					}
					else {
						calendario.setDate(new Date().getTime());//Definir o calendário para a data atual.
					}
						btNext.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
									// Action 1 moves one month forward; any other value, here 2,
									// moves one month back.
									calendario.setDate(calculaData(new Date(calendario.getDate()), 1).getTime());
							}
						});
						btPrior.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
									calendario.setDate(calculaData(new Date(calendario.getDate()), 2).getTime());
							}
						});
					
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Recebe a data através do componente CalendarView de Dialog ...
						CalendarView calendario= (CalendarView)calOwner.findViewById(R.id.calview);
						// Takes whatever day the calendar shows, including one picked by tapping.
						Date data = new Date(calendario.getDate());
						 setData(data);
							
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
					
				builder.show();
				}
				else
				{
					Toast.makeText(getContext(), "Data inv\u00e1lida", Toast.LENGTH_LONG).show();
					edtData.requestFocus();
				}
			}
		});
		
		addView(owner);	

	}
	
	/**
	 * Uses the old Date fields: month 0-11, year minus 1900. The day is clamped to the target
	 * month, e.g. 31 March back becomes 28 or 29 February.
	 */
	public Date calculaData(Date data, int acao)
	{	
		int dia = data.getDate();
		int mes = data.getMonth();
		int ano = data.getYear();
		// Starts from the current time, so the result keeps today's time of day, not the one in
		// data.
		Date novaData = new Date();
		novaData.setDate(1);
		if (acao==1) {
			if (mes==11) {  // proximo ano
				novaData.setYear(ano+1);
				novaData.setMonth(0);
				novaData.setDate(dia);

			}
			else {
				// mes+1 stays zero-based here, and diasMes needs the full year, hence ano+1900.
				if (dia>diasMes(mes+1, ano+1900)) dia=diasMes(mes+1, ano+1900);
				novaData.setYear(ano);
				novaData.setMonth(mes+1);
				novaData.setDate(dia);
			}
		}
		else // demais acoes: mes anterior
		{
			if ( mes==0) {  // ano anterior
				novaData.setYear(ano-1);
				novaData.setMonth(11);
				novaData.setDate(dia);
				
			}
			else {
				if (dia>diasMes(mes-1, ano+1900)) dia=diasMes(mes-1, ano+1900);
				novaData.setYear(ano);
				novaData.setMonth(mes-1);
				novaData.setDate(dia);
				
			}
			
		}
		
		return novaData;
		
	}
	
	/**
	 * mes is zero-based (0 = January) and ano is the full year, e.g. diasMes(1, 2024) = 29.
	 * Out-of-range months give 31.
	 */
	public int diasMes(int mes, int ano) {
		int qtdDias;
		switch (mes+1) {
		case 1:   // Jan
		case 3:   // Mar
		case 5:   // mai
		case 7:   // Jul
		case 8:   // Ago
		case 10:   // out
		case 12:   // Dez
			qtdDias=31;
			break;
		case 2: // Fev
			if (new GregorianCalendar().isLeapYear(ano))
				qtdDias=29;
			else
			   qtdDias=28;
			break;
		case 4: // Abr
		case 6: // Jun
		case 9: // Set
		case 11: // Nov
			qtdDias=30;
			break;
		default:
			qtdDias=31;
		}  // switch

		return qtdDias;

	}
		
	public void setData(Date data){
		MaskedEditText edtData = (MaskedEditText)owner.findViewById(R.id.edtData);
		if (data!=null)
		{
			edtData.setText(format.format(data));
		}
		else
			edtData.setText("");
	}
	
	public Date getData() {
		MaskedEditText edtData = (MaskedEditText)owner.findViewById(R.id.edtData);
		Date data = new Date();

		// An untouched mask counts as empty and maps to Date(0).
		if (edtData.getText().toString().equals("  /  /    ")) // mascara sem data digitada ...
			data = new Date(0);
		else
			try {
				// If parsing fails, the current date set above is returned.
				data = format.parse(edtData.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}

		return data;
	}
	
	/**
	 * Retorna o texto da data digitada ...
	 * @return texto do campo de data
	 */
	public String getText() {
		MaskedEditText edtData = (MaskedEditText)owner.findViewById(R.id.edtData);
		return edtData.getText().toString();
	}
	
	/**
	 * Valida data ...
	 * @return true se a data estiver vazia ou for válida
	 */
	public boolean validaData() {
		boolean valida=true;
		MaskedEditText edtData = (MaskedEditText)owner.findViewById(R.id.edtData);
		// Stays non-lenient on the shared format for all later calls.
		format.setLenient(false); // evita digitação de data inválidas
		// An empty mask counts as valid; only filled text is parsed.
		if (!edtData.getText().toString().equals("  /  /    ")) // mascara sem data digitada ...
		try {
			format.parse(edtData.getText().toString());
		} catch (ParseException e) {
			Log.i("DATEEDIT","Data inválida: " + e.toString());
			valida = false; 
		}	
		return valida;
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		MaskedEditText edtData = (MaskedEditText)owner.findViewById(R.id.edtData);
		edtData.addTextChangedListener(textWatcher);
	} 

}
