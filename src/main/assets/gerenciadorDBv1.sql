CREATE TABLE fabrica (codigo INTEGER PRIMARY KEY, fabrica TEXT, codrepresfabrica INTEGER, siglarepresfabrica TEXT, webservice TEXT, webservicelocal TEXT, tipo TEXT, logo BLOB, caminhobanco TEXT, inativo INTEGER, cnpj TEXT)
CREATE TABLE representante (codigo INTEGER PRIMARY KEY, nome TEXT, cnpj TEXT, senha TEXT, comissfat REAL, comissrec REAL)
