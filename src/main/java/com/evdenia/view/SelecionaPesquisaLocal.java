package com.evdenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.modelo.components.ImageItem;

/**
 * Componente de apresentação para a seleção de critérios de localização para a
 * pesquisa dos clientes da rota
 */
public class SelecionaPesquisaLocal extends LinearLayout {
	private Context ctx;
	private PesquisaLocal pesquisa;
	private AlertDialog.Builder selecao;
	private LinearLayout owner;
	public RadioGroup radioPesquisa;
	public ImageItem selecionado = null;

	/**
	 * Construtor
	 * 
	 * @param context
	 *            - Actividade que servirá para a criação da caixa de diálogo que
	 *            inclui os radiobotões, entre eles estão:
	 *            <ul>
	 *            <li>Região;</li>
	 *            <li>Cidade;</li>
	 *            <li>Sub-região;</li>
	 *            </ul>
	 */
	public SelecionaPesquisaLocal(Context context) {
		super(context);
		ctx = context;
		// Inflated without a parent, then added below with explicit layout params.
		owner = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cidaderota, null);
		radioPesquisa = (RadioGroup) owner.findViewById(R.id.radioPesquisa);
		radioPesquisa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Changing the criterion resets the labels and clears selecionado.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selecionado = null;
				TextView txtDescricao = (TextView) owner.findViewById(R.id.txtDescricao);
				TextView txtNome = (TextView) owner.findViewById(R.id.txtNome);
				switch (checkedId) {
				case R.id.radioRegiao:
					txtDescricao.setText("Regi\u00e3o: ");
					txtNome.setText("Nenhuma regi\u00e3o foi selecionada");
					break;
				case R.id.radioCidade:
					txtDescricao.setText("Cidade: ");
					txtNome.setText("Nenhuma cidade foi selecionada");
					break;
				case R.id.radioSubregiao:
					txtDescricao.setText("Sub-regi\u00e3o: ");
					txtNome.setText("Nenhuma sub-regi\u00e3o foi selecionada");
				}
			}
		});
		Button btPesquisa = (Button) owner.findViewById(R.id.btAbrePesquisa);
		btPesquisa.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pesquisarLocal(radioPesquisa.getCheckedRadioButtonId());
			}
		});
		// Fixed width of 700 pixels, with height wrapping the content.
		addView(owner, new LayoutParams(700, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Mostra os diálogos para que o usuário selecione alguma localização.
	 * 
	 * @param elementoId
	 *            - Identificador do radio que irá ditar o critério de
	 *            localização.
	 */
	public void pesquisarLocal(int elementoId) {
		selecao = new AlertDialog.Builder(ctx);
		switch (elementoId) {
		case R.id.radioRegiao:
			selecao.setTitle("Pesquisar regi\u00e3o");
			break;
		case R.id.radioCidade:
			selecao.setTitle("Pesquisar cidade");
			break;
		case R.id.radioSubregiao:
			selecao.setTitle("Pesquisar sub-regi\u00e3o");
			break;
		}
		pesquisa = new PesquisaLocal(ctx, elementoId);
		selecao.setView(pesquisa);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The choice is stored only when OK is pressed. Cancel resets the label text
				// and clears selecionado.
				selecionado = pesquisa.lista.getSelectedItem();
				TextView txtNome = (TextView) owner.findViewById(R.id.txtNome);
				txtNome.setText(selecionado.getText());
			}
		});
		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TextView txtNome = (TextView) owner.findViewById(R.id.txtNome);
				txtNome.setText("Nenhuma selecionada");
				selecionado = null;
			}
		});
		selecao.show();
	}
}
