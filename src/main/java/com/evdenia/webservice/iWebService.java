package com.evdenia.webservice;

/**
 * Requires implementers to provide one configure() method with no arguments and no result.
 */
public interface iWebService {

	public void configure();
	
}
