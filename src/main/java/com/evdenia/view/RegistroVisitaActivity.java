/*
 * Records a visit to a client: onCreate builds a Visita from the client id in the intent, today's
 * date, the logged-in user's code, a visit type chosen in a spinner and a typed motive. It then
 * starts a location lookup alongside a 20-second countdown, and the Concluir menu item stays
 * disabled until a location arrives or the countdown runs out. On Concluir, any location found is
 * copied into the visit, the motive is checked, and the visit is saved through VisitaController
 * before the activity closes with RESULT_OK. The back key is blocked, so the Voltar menu item is
 * the normal exit.
 */
package com.evdenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.TipoVisitaController;
import com.evdenia.controller.VisitaController;
import com.evdenia.model.MyLocation;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.TipoVisita;
import com.evdenia.model.identidade.Visita;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RegistroVisitaActivity extends Activity {

    private VisitaController control;
    private Visita visita;
    /**
     * Visit type codes kept parallel to the spinner's descriptions, so a spinner position indexes
     * straight into this array.
     */
    private Integer[] itemsTipoVisita;
    private ArrayList<TipoVisita> tiposVisita;
    /**
     * Last result handed to the location callback; it may be null, and then Concluir saves no
     * coordinates.
     */
    private Location localizacao;
    private MyLocation myLocation;
    /**
     * Time the lookup started, used to measure how long the callback took to answer.
     */
    private Date horaGPS;
    private long tempo;
    /**
     * Set only once the menu is inflated, so the timer and location callbacks must null-check it.
     */
    private MenuItem bConcluir;
    /**
     * Kept apart from the menu item so the enabled state can be re-applied if the menu is built
     * after a callback has already fired.
     */
    private boolean btOKHabilitado = false;
    Timer t = new Timer();
    /**
     * Seconds left in the countdown; it is decremented on the Timer thread and read on the UI
     * thread.
     */
    int timerInt;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the default back handling never starts, so
        // back does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        if (Application.tipo != 3)
            inflater.inflate(R.menu.menu_visita, menu);
        else
            inflater.inflate(R.menu.menu_visita_new, menu);
        // findItem returns null if the inflated menu has no such item, hence the check before use.
        bConcluir = menu.findItem(R.id.menu_concluir);
        if (bConcluir != null)
            bConcluir.setEnabled(btOKHabilitado);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_voltar:
                finish();
                break;
            case R.id.menu_concluir:
                // If no location arrived, latitude and longitude are left as the new Visita had
                // them.
                if (localizacao != null) {
                    visita.setLatitude(localizacao.getLatitude());
                    visita.setLongitude(localizacao.getLongitude());
                }
                // Nothing is saved and the activity stays open when validation fails; validaVisita
                // shows the dialog itself.
                if (validaVisita()) {
                    control.salvar(visita);
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(this, "Registro de visita concluído", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visita);
        control = new VisitaController();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

        LinearLayout linearPrincipal = (LinearLayout) findViewById(R.id.linearPrincipal);

        if (Application.tipo == 1)
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
        else if (Application.tipo == 2)
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
        else if (Application.tipo == 3)
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));

        RegistroVisitaActivity.changeColors(linearPrincipal, android.R.color.black);

        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);

        //Inicializa a visita
        visita = new Visita();

        //Busca o cliente da visita
        long cliente = getIntent().getIntExtra("cliente", -1);
        ClienteController clienteAux = new ClienteController();
        visita.setCliente(clienteAux.buscarCodigo(cliente));
        TextView nomeCliente = (TextView) findViewById(R.id.edtCliente);
        nomeCliente.setText(visita.getCliente().getNome());

        //Atualiza data
        Date data = new Date();
        visita.setData(data);
        TextView dataDesistencia = (TextView) findViewById(R.id.edtData);
        dataDesistencia.setText(formato.format(visita.getData()));

        // The factory type picks which logged-in profile supplies the code; any type other than G,
        // R or P leaves the representative unset.
        if (Application.fabrica.getTipo().equals("G"))
            visita.setRepresentante(Application.gerente.getCodigo());
        else if (Application.fabrica.getTipo().equals("R"))
            visita.setRepresentante(Application.representante.getCodigo());
        else if (Application.fabrica.getTipo().equals("P"))
            visita.setRepresentante(Application.preposto.getCodigo());

        Spinner tipo = (Spinner) findViewById(R.id.tipo);
        TipoVisitaController visitaControl = new TipoVisitaController();
        tiposVisita = visitaControl.listar();
        // Each descriptor is added to the adapter and its code stored at the same index, which
        // keeps the two lists aligned for onItemSelected.
        itemsTipoVisita = new Integer[tiposVisita.size()];
        ArrayAdapter<String> adapterTipoVisita = new ArrayAdapter<String>(RegistroVisitaActivity.this, R.layout.spinner_item);
        for (int i = 0; i < tiposVisita.size(); i++) {
            adapterTipoVisita.add(tiposVisita.get(i).getDescricao());
            itemsTipoVisita[i] = tiposVisita.get(i).getCodigo();
        }
        adapterTipoVisita.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipo.setAdapter(adapterTipoVisita);
        tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                visita.setTipo(itemsTipoVisita[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        EditText edtMotivo = (EditText) findViewById(R.id.edtMotivo);
        edtMotivo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the visit's motive in step with every edit, so no read of the field is
                // needed at save time.
                visita.setMotivo(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Called last, after the visit is filled in, so the callbacks only touch fields that
        // already exist.
        buscaLocalizacao();
    }

    public void buscaLocalizacao() {
        horaGPS = new Date();
        basicTimer(20);

        MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                localizacao = location;
                Date t1 = new Date();
                // Elapsed milliseconds since buscaLocalizacao set horaGPS.
                tempo = t1.getTime() - horaGPS.getTime();

                if (location != null) {
                    Date agora = new Date();
                    tempo = agora.getTime() - horaGPS.getTime();
                }
                // Concluir is enabled by a real fix or by more than 20000 ms of waiting; for
                // example, a null result after 12000 ms leaves it disabled, and the countdown
                // enables it later.
                btOKHabilitado = (location != null || tempo > 20000);

                if (btOKHabilitado) {
                    // Stops the countdown so it no longer rewrites the title once Concluir is
                    // available.
                    t.cancel();
                }
                if (bConcluir != null) {
                    bConcluir.setEnabled(btOKHabilitado);
                    if (btOKHabilitado) {
                        bConcluir.setTitle("Concluir");
                    }
                }
            }
        };
        myLocation = new MyLocation();
        myLocation.getLocation(RegistroVisitaActivity.this, locationResult);
    }

    public void basicTimer(int seconds) {
        timerInt = seconds;

        // First tick after 10 ms, then one every 1000 ms. With 20 seconds, tick n leaves timerInt
        // at 20 − n and shows "Aguarde (19)" first; the 20th tick, about 19 s in, reaches 0 and
        // enables Concluir.
        t.schedule(new TimerTask() {
            public void run() {
                timerInt--;
                // Menu items may only be changed on the UI thread, while TimerTask runs on the
                // Timer's own thread.
                RegistroVisitaActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The title is left alone once a location has already enabled the button.
                        if (bConcluir != null && !btOKHabilitado)
                            bConcluir.setTitle("Aguarde (" + timerInt + ")");
                        if (timerInt <= 0) {
                            t.cancel();
                            btOKHabilitado = true;
                            if (bConcluir != null) {
                                bConcluir.setEnabled(btOKHabilitado);
                                bConcluir.setTitle("Concluir");
                            }
                        }
                    }
                });
            }
        }, 10, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the GPS listener so no location callback reaches this activity after it is
        // gone.
        myLocation.removeGPSListener();
    }

    private boolean validaVisita() {
        boolean retorno = true;
        String msg = "Todos os campos precisam ser preenchidos!";
        EditText edtMotivo = (EditText) findViewById(R.id.edtMotivo);
        // Only an empty motive fails here; whitespace passes, and the type spinner is not checked.
        if (edtMotivo.getText().toString().equals("")) {
            retorno = false;
            // Focus moves to the field so the user can type the motive right after closing the
            // dialog.
            edtMotivo.requestFocus();
            msg = "Informe o motivo.";
        }
        if (!retorno) {
            AlertDialog alertDialog = new AlertDialog.Builder(RegistroVisitaActivity.this).create();
            alertDialog.setTitle("Atenção!");
            alertDialog.setMessage(msg);
            alertDialog.setButton("Concluir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
        return retorno;
    }

    /**
     * Walks the view tree depth-first and sets the text color on every TextView leaf, which
     * includes EditText and Button subclasses. A ViewGroup is never recolored itself, only its
     * children, and color must be a color resource id rather than a color value.
     */
    public static void changeColors(View view, int color) {

        if (view != null) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    changeColors(((ViewGroup) view).getChildAt(i), color);
                }
            } else if (view instanceof TextView)
                ((TextView) view).setTextColor(view.getResources().getColor(color));
        }

    }
}
