/*
 * Pairs a map coordinate with a name, an address string and an int resource, and offers static
 * helpers that turn a written address into a coordinate through the Android Geocoder.
 * getPosicaoEndereco builds shorter and shorter address strings and passes each one to
 * getAddressLocation until one resolves. getAddressLocation asks the geocoder for at most one
 * match and scales its degrees to microdegrees. Failure reaches the caller only as a null return.
 */
package com.evdenia.model.identidade;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;

public class Ponto extends GeoPoint {
	
	private String nome;
	private String endereco;
	private int resource;
	
	/**
	 * Coordinates are in microdegrees (degrees times one million), the integer form GeoPoint
	 * stores.
	 */
	public Ponto(String nome, String endereco, int resource, int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
		this.nome = nome;
		this.endereco = endereco;
		this.resource = resource;
	}

	public Ponto(String nome, String endereco, int resource, double latitude, double longitude) {
		// The int cast truncates toward zero, so a latitude of -23.5505199 becomes -23550519 and
		// anything finer than a microdegree is dropped.
		this(nome, endereco, resource, (int)(latitude * 1E6), (int)(longitude * 1E6));
	}
	
	public Ponto(String nome, String endereco, int resource, Location location) {
		// location must be non-null, because its getters are called without a check.
		this(nome, endereco, resource, location.getLatitude(), location.getLongitude());
	}
	
	public String getNome() {
		return nome;
	}

	public String getEndereco() {
		return endereco;
	}

	public int getResource() {
		return resource;
	}
	
	
	
	/**
	 * Tries three queries in order and returns the first non-null point, or null if all fail. With
	 * rua "Rua A", numero "10", bairro "Centro", cidade "Recife", uf "PE" it tries "Rua A, 10,
	 * Centro, Recife - PE", then "Rua A, 10, Recife - PE", then "Recife - PE". A null argument is
	 * concatenated as the text "null".
	 */
	public static GeoPoint getPosicaoEndereco(Context ctx, String rua, String numero, String bairro, String cidade, String uf) {
		String endereco = rua + ", " + numero + ", " + bairro + ", " + cidade + " - " + uf;
		GeoPoint pt = getAddressLocation(ctx, endereco);
		if(pt==null) {
			endereco = rua + ", " + numero + ", " + cidade + " - " + uf;
			pt = getAddressLocation(ctx, endereco);
			if(pt==null) {
				endereco = cidade + " - " + uf;
				pt = getAddressLocation(ctx, endereco);
			}
		}
		return pt;
	}
	
	/**
	 * Returns null on an empty result, on an IOException from the geocoder, or on any other
	 * exception, so callers must check for null.
	 */
	public static GeoPoint getAddressLocation(Context ctx, String endereco) {
		try {
			Geocoder geocoder = new Geocoder(ctx);
			List<Address> localidades = geocoder.getFromLocationName(endereco, 1);
			if (localidades!=null && localidades.size() > 0) {
				Address localidade = localidades.get(0);
				// Boxing to Double and then calling intValue truncates just as the int cast in the
				// constructor does.
				Double latitude = (localidade.getLatitude() * 1E6);
				Double longitude = (localidade.getLongitude() * 1E6);
				return new GeoPoint(latitude.intValue(), longitude.intValue());
			} else {
				Bundle bundle = new Bundle();
            	bundle.putString("titulo", "Localidade não encontrada");
            	bundle.putString("msg", "Não foi possível encontrar uma localidade no mapa para este\tendereço.");
            	Message m = Message.obtain();
            	m.setData(bundle);
			}
		} catch (IOException ex) {
			Bundle bundle = new Bundle();
        	bundle.putString("titulo", "Erro de IO");
        	bundle.putString("msg", "Erro ao obter localidade. Mensagem: " + ex.getMessage());
        	Message m = Message.obtain();
        	m.setData(bundle);
		} catch (Exception ex) {
			Bundle bundle = new Bundle();
        	bundle.putString("titulo", "Erro Geral");
        	bundle.putString("msg", "Ocorreu um erro geral. Mensagem: " + ex.getMessage());
        	Message m = Message.obtain();
        	m.setData(bundle);
		}
		// Every path that does not find a match ends here.
		return null;
	}
}
