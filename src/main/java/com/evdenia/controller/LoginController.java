/*
 * Authenticates a representative and reports the outcome to a Handler. validateLogin checks
 * locally when any representative is stored and otherwise falls back to LoginService.
 * getLoginToken always goes to LoginService. On every path the password is hashed with md5 before
 * it is passed on.
 */
package com.evdenia.controller;

import android.os.Handler;
import android.os.Message;

import com.evdenia.model.identidade.Representante;
import com.evdenia.webservice.LoginService;
import com.evdenia.webservice.WebService;

public class LoginController {
    public LoginController() {
    }

    public void getLoginToken(Handler handle, String login, String senha) {
        LoginService webservice = new LoginService(handle, login, LoginService.md5(senha));
        webservice.start();
    }

    public void validateLogin(Handler handle, String login, String senha) {
        RepresentanteController control = new RepresentanteController();
        // Sem representantes gravados localmente: valida pelo serviço
        if (control.contarRegistros() == 0) {
            LoginService webservice = new LoginService(handle, login, LoginService.md5(senha));
            webservice.start();
        } else {
            Representante repres = control.validarLogin(login, WebService.md5(senha));
            // The result message has arg1 set to WebService.OPERATION_COMPLETED with the
            // representative in obj, or to OPERATION_FAILED with an error text in obj.
            Message msg = new Message();
            if (repres != null) {
                msg.arg1 = WebService.OPERATION_COMPLETED;
                msg.obj = repres;
                handle.sendMessage(msg);
            } else {
                msg.arg1 = WebService.OPERATION_FAILED;
                msg.obj = "Usuário ou senha inválidos.";
                handle.sendMessage(msg);
            }
        }
    }
}
