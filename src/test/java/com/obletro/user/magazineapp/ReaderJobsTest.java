package com.obletro.user.magazineapp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.obletro.user.magazineapp.Activity.CoverEditionActivity;
import com.obletro.user.magazineapp.Activity.LoginActivity;

import org.junit.Test;

public class ReaderJobsTest extends AppTestBase {

    @Test
    public void logInLandsOnTheCover() {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.txt_username)).setText("budi");
        ((EditText) login.findViewById(R.id.txt_password)).setText("rahasia123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(CoverEditionActivity.class.getName(), next.getComponent().getClassName());

        CoverEditionActivity cover = open(CoverEditionActivity.class, next);
        waitFor(() -> screen(cover).contains("HC News Edisi 3"));
    }
}
